package ru.obnevio.stirandcharm.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Helpers for drawing selected quads of the cooking block models.
 */
final class PotModels {

    /** Whether every vertex of the quad lies at or below the rim height. */
    static boolean belowRim(BakedQuad quad) {
        int[] v = quad.getVertices();
        // stride is the number of ints per vertex across the quad's four vertices; the y position
        // is the float bits at offset 1.
        int stride = v.length / 4;
        for (int i = 0; i < 4; i++) {
            // A vertex exactly at 0.75 still counts as below the rim.
            if (Float.intBitsToFloat(v[i * stride + 1]) > 0.751f) {
                return false;
            }
        }
        return true;
    }
    /** Whether the quad belongs to the roaster's lid. */
    static boolean lid(BakedQuad quad) {
        return RoasterBody.minY(quad) >= 0.8115f;
    }

    /** Whether the quad is part of the spoon: a window_sill-textured quad reaching above half height. */
    static boolean spoon(BakedQuad quad) {
        // Quads with any other sprite are never spoon, whatever their height.
        if (!quad.getSprite().contents().name().getPath().equals("block/window_sill")) {
            return false;
        }
        int[] v = quad.getVertices();
        int stride = v.length / 4;
        for (int i = 0; i < 4; i++) {
            // A single vertex above 0.51 is enough.
            if (Float.intBitsToFloat(v[i * stride + 1]) > 0.510f) {
                return true;
            }
        }
        return false;
    }

    /**
     * Renders the quads of the state's model that match {@code part}; with {@code both}, each of them is
     * also drawn as a reversed interior face.
     */
    static void draw(PoseStack pose, MultiBufferSource buffers, int light, BlockState state, Predicate<BakedQuad> part, boolean both) {
        BlockRenderDispatcher renderer = Minecraft.getInstance().getBlockRenderer();
        // Prefer the unwrapped candlelight model when there is one.
        BakedModel raw = CandlelightPotModel.raw(state);
        BakedModel installed = raw == null ? renderer.getBlockModel(state) : raw;
        // Both getQuads overloads filter, so whichever one renderModel calls sees only the
        // selected quads.
        var model = new net.neoforged.neoforge.client.model.BakedModelWrapper<BakedModel>(installed) {
            private List<BakedQuad> select(List<BakedQuad> all) {
                ArrayList<BakedQuad> out = new ArrayList<>();
                for (BakedQuad q : all) {
                    if (part.test(q)) {
                        out.add(q);
                        if (both) {
                            // Each interior copy follows right after its original quad.
                            out.add(PotModels.interior(q));
                        }
                    }
                }
                return out;
            }

            @Override
            public List<BakedQuad> getQuads(BlockState s, Direction side, net.minecraft.util.RandomSource random,
                                            net.neoforged.neoforge.client.model.data.ModelData data, net.minecraft.client.renderer.RenderType layer) {
                return select(originalModel.getQuads(s, side, random, data, layer));
            }

            @Override
            public List<BakedQuad> getQuads(BlockState s, Direction side, net.minecraft.util.RandomSource random) {
                return select(originalModel.getQuads(s, side, random));
            }
        };
        // Everything is drawn in the cutout layer with white tint, no overlay and empty model
        // data.
        renderer.getModelRenderer().renderModel(pose.last(), buffers.getBuffer(RenderType.cutout()), state, model,
                1, 1, 1, light, net.minecraft.client.renderer.texture.OverlayTexture.NO_OVERLAY,
                net.neoforged.neoforge.client.model.data.ModelData.EMPTY, null);
    }

    /** The default state of the farm_and_charm cooking pot. */
    static BlockState farmPot() {
        return BuiltInRegistries.BLOCK.get(net.minecraft.resources.ResourceLocation.parse("farm_and_charm:cooking_pot")).defaultBlockState();
    }

    /** A reversed copy of the quad, so that its inside is visible; a bottom face at the block's base
     *  becomes a floor slightly raised and facing up. */
    static BakedQuad interior(BakedQuad quad) {
        BakedQuad reversed = RoasterBody.reverse(quad);
        // Only a bottom face within 0.001 of y = 0 becomes the floor.
        if (quad.getDirection() == Direction.DOWN && !(Math.abs(RoasterBody.minY(quad)) > 0.001f)) {
            // Lift the bottom face a little to serve as the floor.
            int[] data = reversed.getVertices().clone();
            int stride = data.length / 4;
            for (int i = 0; i < 4; i++) {
                // With the 16x scale used by PotBody, 0.0125 lifts the floor 0.2 units.
                data[i * stride + 1] = Float.floatToRawIntBits(0.0125f);
            }
            return new BakedQuad(data, reversed.getTintIndex(), Direction.UP, reversed.getSprite(), reversed.isShade());
        }
        return reversed;
    }

    /**
     * Rotates the quad's vertices around {@code pivot} and updates its normal and facing direction.
     */
    static BakedQuad rotate(BakedQuad quad, Vector3f pivot, Quaternionf turn) {
        // The vertex data is cloned so the source quad stays unchanged.
        int[] data = quad.getVertices().clone();
        int stride = data.length / 4;
        Vec3i n = quad.getDirection().getNormal();
        Vector3f normal = turn.transform(new Vector3f(n.getX(), n.getY(), n.getZ()));
        // Each normal component is scaled by 127 and stored as a signed byte. y = 1 gives 0x7F and
        // y = -1 gives 0x81; the top byte stays zero.
        int packed = ((int) (normal.x * 127) & 0xff) | (((int) (normal.y * 127) & 0xff) << 8)
                | (((int) (normal.z * 127) & 0xff) << 16);
        for (int i = 0; i < 4; i++) {
            int j = i * stride;
            Vector3f p = new Vector3f(Float.intBitsToFloat(data[j]), Float.intBitsToFloat(data[j + 1]),
                    Float.intBitsToFloat(data[j + 2]));
            p.sub(pivot).rotate(turn).add(pivot);
            data[j] = Float.floatToRawIntBits(p.x);
            data[j + 1] = Float.floatToRawIntBits(p.y);
            data[j + 2] = Float.floatToRawIntBits(p.z);
            // Packed vertex normal.
            data[j + 7] = packed;
        }
        // The facing is recomputed as the direction nearest to the rotated normal.
        return new BakedQuad(data, quad.getTintIndex(), Direction.getNearest(normal.x, normal.y, normal.z),
                quad.getSprite(), quad.isShade());
    }

    private PotModels() {
    }
}
