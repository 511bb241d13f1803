// Stand-in for Minecraft's MouseHandler (plain): the cursor position in window pixels, settable by the start, and the grab state.
package net.minecraft.client;

public class MouseHandler {
    private double xpos, ypos;
    private boolean mouseGrabbed;

    public double xpos() { return xpos; }

    public double ypos() { return ypos; }

    /** Not in the game: moves the cursor (window pixels). */
    public void setPos(double x, double y) {
        this.xpos = x;
        this.ypos = y;
    }

    /**
     * Only the flag changes here; the game also recentres the cursor, and a grab closes any open
     * screen.
     */
    public void grabMouse() {
        mouseGrabbed = true;
    }

    public void releaseMouse() {
        mouseGrabbed = false;
    }

    public boolean isMouseGrabbed() { return mouseGrabbed; }
}
