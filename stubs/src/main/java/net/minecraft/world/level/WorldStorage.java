// Non-vanilla: the block storage one ServerLevel and its ClientLevel share in single player (stand-in glue).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class WorldStorage {
  /** A recorded Level.playSound call; player is the one excluded in the game (may be null). */
  public record Sound(boolean clientSide, Player player, double x, double y, double z, SoundEvent sound, SoundSource source,
      float volume, float pitch) { }

  public final Map<BlockPos, BlockState> blocks = new LinkedHashMap<>();
  public final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
  /** Entities added with Level.addFreshEntity (item drops, experience orbs), oldest first. */
  public final List<Entity> entities = Collections.synchronizedList(new ArrayList<>());
  public final List<Sound> sounds = Collections.synchronizedList(new ArrayList<>());
  public final ResourceKey<Level> dimension;
  public final long seed;
  public long gameTime;
  public RecipeManager recipeManager;
  public RegistryAccess registryAccess;
  public MinecraftServer server;
  /** The server level using this storage (block entities belong to it). */
  public Level serverLevel;

  public WorldStorage(ResourceKey<Level> dimension, long seed) {
    this.dimension = dimension;
    this.seed = seed;
  }

  static BlockPos key(BlockPos pos) { return new BlockPos(pos.getX(), pos.getY(), pos.getZ()); }
}
