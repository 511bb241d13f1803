package ru.obnevio.stirandcharm.client;

import com.pockyl.diegesis.api.client.StationView;
import com.pockyl.diegesis.api.scene.CameraGlance;
import com.pockyl.diegesis.api.scene.CameraRig;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

/**
 * Which side of a station the camera should look from, worked out from where
 * the viewer stands and then remembered per station.
 */
public final class HandilyCamera {

    // Computed once per station rather than every frame, so the side stays put
    // while the camera is engaged. Keyed by dimension as well as position.
    private static final Map<String, Integer> SIDES = new HashMap<>();

    private static String key(BlockPos pos) {
        ClientLevel level = Minecraft.getInstance().level;
        // With no level loaded the dimension part is empty, so keys differ only by position.
        return (level == null ? "" : level.dimension().location()) + "@" + pos.asLong();
    }

    /** Which quadrant a view enters its own rig by. */
    public static int side(BlockPos pos, Direction facing) {
        Integer known = SIDES.get(key(pos));
        if (known != null) return known;
        // The first query takes the side from where the camera is now. Later queries return it
        // until choose replaces it.
        int side = compute(pos, facing, Minecraft.getInstance().gameRenderer.getMainCamera().getPosition());
        remember(pos, side);
        return side;
    }

    /** Works the side out afresh from the current camera position and remembers it. */
    public static void choose(BlockPos pos, Direction facing) {
        remember(pos, compute(pos, facing, Minecraft.getInstance().gameRenderer.getMainCamera().getPosition()));
    }

    /** The side, 0 to 3 counted from the station's facing, that {@code from} lies toward. */
    static int compute(BlockPos pos, Direction facing, Vec3 from) {
        double dx = from.x - pos.getX() - 0.5;
        double dz = from.z - pos.getZ() - 0.5;
        // A viewpoint at the block's centre gives no direction; use the player's position instead.
        if (Math.abs(dx) + Math.abs(dz) < 0.001) {
            net.minecraft.client.player.LocalPlayer player = Minecraft.getInstance().player;
            if (player != null) {
                dx = player.getX() - pos.getX() - 0.5;
                dz = player.getZ() - pos.getZ() - 0.5;
            }
        }
        Direction toward = Direction.getNearest((float) dx, 0f, (float) dz);
        // floorMod keeps the result in 0 to 3 when toward's value is below facing's: toward 1
        // against facing 3 gives -2, which becomes 2.
        return Math.floorMod(toward.get2DDataValue() - facing.get2DDataValue(), 4);
    }

    /** The rig's glance for this side, or null if it has none. */
    public static CameraGlance glance(CameraRig rig, int side) {
        // Glances are named approach_0 to approach_3, one per side.
        return rig.glance("approach_" + side).orElse(null);
    }

    /** Whether this station belongs to the {@code handson_farm_charm} namespace. */
    public static boolean handily(StationView view) {
        return view.type().id().getNamespace().equals("handson_farm_charm");
    }

    /** Whether working this station means looking at it: stations of our namespace, except the stove. */
    public static boolean handily(com.pockyl.diegesis.impl.client.ClientStation station) {
        return station != null
                && station.type().id().getNamespace().equals("handson_farm_charm")
                && !station.type().id().equals(ru.obnevio.stirandcharm.StirAndCharm.id("stove"));
    }

    private static void remember(BlockPos pos, int side) {
        // Past 128 entries the whole map is dropped, so every station works its side out afresh on
        // next use.
        if (SIDES.size() > 128) SIDES.clear();
        SIDES.put(key(pos), side);
    }

    private HandilyCamera() {}
}
