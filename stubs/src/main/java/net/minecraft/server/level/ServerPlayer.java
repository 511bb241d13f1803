// Stand-in for Minecraft's ServerPlayer (plain: the server side of the single player).
package net.minecraft.server.level;

import java.util.UUID;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
  public final MinecraftServer server;

  public ServerPlayer(MinecraftServer server, ServerLevel level, UUID uuid) {
    super(level, uuid);
    this.server = server;
  }
  public MinecraftServer getServer() { return server; }
}
