// Stand-in for Minecraft's LocalPlayer (plain): the client's view of the single-player player, sharing the server
// player's inventory, inventory menu and abilities; holds the client's stats table.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.stats.StatsCounter;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private final StatsCounter stats = new StatsCounter();

    /** Not in the game's signature: the local view of {@code serverPlayer} in {@code level}. */
    public LocalPlayer(ClientLevel level, Player serverPlayer) {
        super(level, serverPlayer);
    }

    public StatsCounter getStats() { return stats; }
}
