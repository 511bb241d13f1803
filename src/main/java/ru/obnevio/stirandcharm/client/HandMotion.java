package ru.obnevio.stirandcharm.client;

import net.minecraft.client.Minecraft;

/**
 * The mouse's offset from a point grabbed when a motion starts, in GUI-scaled
 * coordinates divided down to a small bounded range.
 *
 * <p>The point is either the screen's centre or just below the cursor.
 */
final class HandMotion {

    private double x, y;

    void grab(boolean stationCenter) {
        Minecraft mc = Minecraft.getInstance();
        x = stationCenter ? mc.getWindow().getGuiScaledWidth() / 2.0 : mouseX(mc);
        // The +12 puts the anchor below the cursor, so right after grabbing, the sample reads dz =
        // -1.
        y = stationCenter ? mc.getWindow().getGuiScaledHeight() / 2.0 : mouseY(mc) + 12;
    }

    float[] sample() {
        Minecraft mc = Minecraft.getInstance();
        float dx = (float) ((mouseX(mc) - x) / 12.0);
        float dz = (float) ((mouseY(mc) - y) / 12.0);
        // Clamp to a radius of three.
        float r = (float) Math.hypot(dx, dz);
        // Twelve GUI units make one step, so the clamp sits at 36 units; (4, 3) has radius 5 and
        // becomes (2.4, 1.8).
        if (r > 3.0f) { dx *= 3.0f / r; dz *= 3.0f / r; }
        return new float[]{dx, dz};
    }

    private static double mouseX(Minecraft mc) {
        // Converts window pixels to GUI-scaled units, so the anchor and the samples agree.
        return mc.mouseHandler.xpos() * mc.getWindow().getGuiScaledWidth() / mc.getWindow().getScreenWidth();
    }

    private static double mouseY(Minecraft mc) {
        return mc.mouseHandler.ypos() * mc.getWindow().getGuiScaledHeight() / mc.getWindow().getScreenHeight();
    }
}
