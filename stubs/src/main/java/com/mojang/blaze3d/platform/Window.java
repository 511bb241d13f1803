// Stand-in for Minecraft's Window (plain): a fixed-size window whose size and GUI scale the start may set.
package com.mojang.blaze3d.platform;

public class Window {
    /**
     * Fixed here at 1920 × 1080 with GUI scale 3, where the game's Window follows the real
     * framebuffer and the chosen scale.
     */
    private int width = 1920, height = 1080;
    private double guiScale = 3;

    public int getScreenWidth() { return width; }

    public int getScreenHeight() { return height; }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public int getGuiScaledWidth() { return (int) Math.ceil(width / guiScale); }

    public int getGuiScaledHeight() { return (int) Math.ceil(height / guiScale); }

}
