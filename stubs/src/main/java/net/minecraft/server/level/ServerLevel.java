// Stand-in for Minecraft's ServerLevel (plain working replacement: owns the shared storage, ticks time and block entities).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldStorage;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
  private final MinecraftServer server;

  public ServerLevel(MinecraftServer server, WorldStorage storage) {
    super(storage, false);
    this.server = server;
    storage.serverLevel = this;
    if (storage.server == null) storage.server = server;
  }

  @Override public MinecraftServer getServer() { return server; }

  @SuppressWarnings("unchecked")
  public List<ServerPlayer> players() {
    List<ServerPlayer> out = new ArrayList<>();
    for (Player p : players) if (p instanceof ServerPlayer sp) out.add(sp);
    return out;
  }

  /**
   * One server tick: game time + 1, then every live block entity (in placement order): the block's
   * getTicker(...) ticker if any, then BlockEntity.serverTick().
   */
  public void tick() {
    storage.gameTime++;
    // Only game time and block entities advance here; entities, weather and chunks do not, unlike
    // Minecraft's ServerLevel.
    for (BlockEntity be : new ArrayList<>(storage.blockEntities.values())) {
      if (be.isRemoved()) continue;
      tickOne(be);
    }
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private void tickOne(BlockEntity be) {
    BlockState state = getBlockState(be.getBlockPos());
    BlockEntityTicker ticker = state.getBlock().getTicker(this, state, (BlockEntityType) be.getType());
    if (ticker != null) ticker.tick(this, be.getBlockPos(), state, be);
    if (!be.isRemoved()) be.serverTick();
  }
}
