// Stand-in for Minecraft's SimpleBakedModel (plain working replacement): fixed quads per side; builders for a
// textured unit cube (blocks) and a flat double-sided square (items).
package net.minecraft.client.resources.model;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public class SimpleBakedModel implements BakedModel {
    private final List<BakedQuad> unculled;
    private final Map<Direction, List<BakedQuad>> culled;
    private final boolean gui3d;
    private final TextureAtlasSprite particle;

    /**
     * One flag serves ambient occlusion, block light and gui3d alike. The game's model keeps these
     * apart and also holds item transforms and overrides.
     */
    public SimpleBakedModel(List<BakedQuad> unculled, Map<Direction, List<BakedQuad>> culled, boolean gui3d, TextureAtlasSprite particle) {
        this.unculled = unculled;
        this.culled = culled;
        this.gui3d = gui3d;
        this.particle = particle;
    }

    @Override
    public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random) {
        return side == null ? unculled : culled.getOrDefault(side, List.of());
    }

    @Override
    public boolean useAmbientOcclusion() { return gui3d; }

    @Override
    public boolean isGui3d() { return gui3d; }

    @Override
    public boolean usesBlockLight() { return gui3d; }

    @Override
    public TextureAtlasSprite getParticleIcon() { return particle; }

    /** A full block: one face per side, each culled on its side, all with {@code sprite}. */
    public static SimpleBakedModel cube(TextureAtlasSprite sprite) {
        Map<Direction, List<BakedQuad>> faces = new EnumMap<>(Direction.class);
        for (Direction d : Direction.values()) faces.put(d, List.of(face(d, sprite)));
        return new SimpleBakedModel(List.of(), faces, true, sprite);
    }

    /** A flat item: the sprite on a unit square at z = 0.5, facing south and (mirrored) north. */
    public static SimpleBakedModel flat(TextureAtlasSprite sprite) {
        List<BakedQuad> quads = new ArrayList<>();
        quads.add(quad(sprite, Direction.SOUTH, new float[][]{{0, 1, .5f, 0, 0}, {0, 0, .5f, 0, 1}, {1, 0, .5f, 1, 1}, {1, 1, .5f, 1, 0}}));
        quads.add(quad(sprite, Direction.NORTH, new float[][]{{1, 1, .5f, 1, 0}, {1, 0, .5f, 1, 1}, {0, 0, .5f, 0, 1}, {0, 1, .5f, 0, 0}}));
        return new SimpleBakedModel(quads, Map.of(), false, sprite);
    }

    /** The full face of the unit cube on side {@code d}, wound counter-clockwise seen from outside. */
    public static BakedQuad face(Direction d, TextureAtlasSprite sprite) {
        float[][] c = switch (d) {
            case DOWN -> new float[][]{{0, 0, 1}, {0, 0, 0}, {1, 0, 0}, {1, 0, 1}};
            case UP -> new float[][]{{0, 1, 0}, {0, 1, 1}, {1, 1, 1}, {1, 1, 0}};
            case NORTH -> new float[][]{{1, 1, 0}, {1, 0, 0}, {0, 0, 0}, {0, 1, 0}};
            case SOUTH -> new float[][]{{0, 1, 1}, {0, 0, 1}, {1, 0, 1}, {1, 1, 1}};
            case WEST -> new float[][]{{0, 1, 0}, {0, 0, 0}, {0, 0, 1}, {0, 1, 1}};
            case EAST -> new float[][]{{1, 1, 1}, {1, 0, 1}, {1, 0, 0}, {1, 1, 0}};
        };
        float[][] uv = {{0, 0}, {0, 1}, {1, 1}, {1, 0}};
        float[][] v = new float[4][];
        for (int i = 0; i < 4; i++) v[i] = new float[]{c[i][0], c[i][1], c[i][2], uv[i][0], uv[i][1]};
        return quad(sprite, d, v);
    }

    /** A quad from four {x, y, z, fu, fv} corners, fu/fv being 0..1 fractions across the sprite. */
    public static BakedQuad quad(TextureAtlasSprite sprite, Direction d, float[][] corners) {
        int[] data = new int[4 * BakedQuad.STRIDE];
        for (int i = 0; i < 4; i++) {
            float[] p = corners[i];
            BakedQuad.putVertex(data, i, p[0], p[1], p[2], -1, sprite.getU(p[3]), sprite.getV(p[4]), d.getStepX(), d.getStepY(), d.getStepZ());
        }
        return new BakedQuad(data, -1, d, sprite, true);
    }
}
