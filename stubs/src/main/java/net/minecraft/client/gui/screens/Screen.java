// Stand-in for Minecraft's Screen (plain): only the shift-key query; the start sets the key with setShiftDown.
package net.minecraft.client.gui.screens;

public class Screen {
    private static volatile boolean shiftDown;

    public static boolean hasShiftDown() { return shiftDown; }

    /** Not in the game: holds or releases shift. */
    public static void setShiftDown(boolean down) { shiftDown = down; }
}
