// Stand-in for Minecraft's ClientLevel (plain): the client side of single player, over the server level's storage.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldStorage;

public class ClientLevel extends Level {
    /** Not in the game's signature: a client level sharing {@code storage} (blocks, block entities, time) with the server level. */
    public ClientLevel(WorldStorage storage) {
        super(storage, true);
    }

    @Override
    public String toString() {
        return "ClientLevel[" + dimension().location() + "]";
    }
}
