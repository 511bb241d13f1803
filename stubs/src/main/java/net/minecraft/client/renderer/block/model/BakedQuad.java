// Stand-in for Minecraft's BakedQuad (plain working replacement). Vertex layout (8 ints per vertex, 4 vertices):
// [0..2] x, y, z float bits, [3] colour (ABGR), [4..5] u, v float bits, [6] light, [7] normal (x | y<<8 | z<<16, bytes x127).
package net.minecraft.client.renderer.block.model;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;

public class BakedQuad {
    public static final int STRIDE = 8;

    protected final int[] vertices;
    protected final int tintIndex;
    protected final Direction direction;
    protected final TextureAtlasSprite sprite;
    private final boolean shade;

    public BakedQuad(int[] vertices, int tintIndex, Direction direction, TextureAtlasSprite sprite, boolean shade) {
        this.vertices = vertices;
        this.tintIndex = tintIndex;
        this.direction = direction;
        this.sprite = sprite;
        this.shade = shade;
    }

    public int[] getVertices() { return vertices; }

    public int getTintIndex() { return tintIndex; }

    public Direction getDirection() { return direction; }

    public TextureAtlasSprite getSprite() { return sprite; }

    public boolean isShade() { return shade; }

    /** Not in the game: packs one vertex into {@code data} at vertex index {@code i}. */
    public static void putVertex(int[] data, int i, float x, float y, float z, int abgr, float u, float v, float nx, float ny, float nz) {
        int o = i * STRIDE;
        data[o] = Float.floatToRawIntBits(x);
        data[o + 1] = Float.floatToRawIntBits(y);
        data[o + 2] = Float.floatToRawIntBits(z);
        data[o + 3] = abgr;
        data[o + 4] = Float.floatToRawIntBits(u);
        data[o + 5] = Float.floatToRawIntBits(v);
        data[o + 6] = 0;
        data[o + 7] = ((byte) Math.round(nx * 127) & 255) | ((byte) Math.round(ny * 127) & 255) << 8 | ((byte) Math.round(nz * 127) & 255) << 16;
    }

    @Override
    public String toString() {
        return "BakedQuad{" + direction + ", sprite=" + sprite.contents().name() + ", tint=" + tintIndex + "}";
    }
}
