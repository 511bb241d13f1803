// Stand-in for Minecraft's Camera (plain): a position the start may set; unset, it is the local player's eye.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position;

    public Vec3 getPosition() {
        if (position != null) return position;
        var player = Minecraft.getInstance().player;
        // The eye height is fixed at 1.62 here; the game lowers it while sneaking.
        return player == null ? Vec3.ZERO : new Vec3(player.getX(), player.getY() + 1.62, player.getZ());
    }

}
