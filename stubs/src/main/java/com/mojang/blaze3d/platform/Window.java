// Stand-in for Minecraft's Window (plain): a fixed-size window whose size and GUI scale the start may set.
package com.mojang.blaze3d.platform;

public class Window {
    private int width = 1920, height = 1080;
    private double guiScale = 3;

    public int getScreenWidth() { return width; }

    public int getScreenHeight() { return height; }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public double getGuiScale() { return guiScale; }

    public int getGuiScaledWidth() { return (int) Math.ceil(width / guiScale); }

    public int getGuiScaledHeight() { return (int) Math.ceil(height / guiScale); }

    /** Not in the game: sets the window size in pixels. */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setGuiScale(double scale) { this.guiScale = scale; }
}
