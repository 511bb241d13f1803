/*
 * Paints one piece of the stove's block model inside the station scene: piece 0 is the body with
 * the front openings cut out, and pieces 1 and 2 are door panels cut from the same front face.
 * paint takes the block state at the view position, forces it to face north, and fetches its baked
 * model. It splits the model's quads into this piece's list once per model instance, drops fire
 * sprites unless the real block is lit, and renders through a wrapper model. Each instance keeps
 * its own cache.
 */
package ru.obnevio.stirandcharm.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.pockyl.diegesis.api.client.NodePainter;
import com.pockyl.diegesis.api.client.StationView;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.BakedModelWrapper;
import net.satisfy.farm_and_charm.core.block.StoveBlock;

final class StoveModels implements NodePainter {
    /**
     * Seven rectangles, each x0, y0, x1, y1 in pixels. crop cuts the body's front face into these
     * pieces.
     */
    private static final float[][] FRAME = {
            {0, 0, 16, 1}, {0, 1, 4, 6}, {12, 1, 16, 6}, {0, 6, 16, 8},
            {0, 8, 3, 12}, {13, 8, 16, 12}, {0, 12, 16, 16}
    };

    private final StationView view;
    private final int part;
    /**
     * Compared by identity with the current baked model; a different instance causes cached to be
     * rebuilt.
     */
    private Object cachedModel;
    private java.util.List<BakedQuad> cached;

    StoveModels(
            StationView view,
            int part
    ) {
        this.view = view;
        this.part = part;
    }

    @Override
    public void paint(
            PoseStack pose,
            MultiBufferSource buffers,
            int light
    ) {
        BlockRenderDispatcher renderer = Minecraft.getInstance()
                                                  .getBlockRenderer();
        // Facing is forced to north so the front quads always report NORTH, which front relies on.
        BlockState base = view.level()
                              .getBlockState(view.pos())
                              .setValue(StoveBlock.FACING, Direction.NORTH);
        // The real lit flag is read before the state is overridden, so fire filtering follows the
        // actual block.
        boolean lit = base.getValue(StoveBlock.LIT);
        // Only the body uses the lit model; the doors always use the unlit one.
        BlockState state = base.setValue(StoveBlock.LIT, part == 0);

        BakedModel original = renderer.getBlockModel(state);
        if (cachedModel != original) {
            cachedModel = original;
            var all = new java.util.ArrayList<net.minecraft.client.renderer.block.model.BakedQuad>();
            // A fixed seed keeps the quad selection the same on every rebuild.
            var random = net.minecraft.util.RandomSource.create(42L);
            // Quads with no cull face are collected first, then those of each side, giving the
            // full model.
            all.addAll(original.getQuads(state,
                                         null,
                                         random,
                                         net.neoforged.neoforge.client.model.data.ModelData.EMPTY,
                                         null
            ));
            for (var side : net.minecraft.core.Direction.values()) {
                all.addAll(original.getQuads(state,
                                             side,
                                             random,
                                             net.neoforged.neoforge.client.model.data.ModelData.EMPTY,
                                             null
                ));
            }

            // Split the flat front face: the body keeps the frame around the
            // openings, each door takes its cut-out (mouth 3-13 x 8-12 px,
            // firebox 4-12 x 1-6 px) plus a reversed back face.
            var out = new java.util.ArrayList<net.minecraft.client.renderer.block.model.BakedQuad>();
            for (var q : all) {
                if (front(q)) {
                    if (part == 0) {
                        for (var r : FRAME) {
                            out.add(crop(q, r[0], r[1], r[2], r[3]));
                        }
                    } else {
                        var face = part == 1
                                ? crop(q, 3, 8, 13, 12)
                                : crop(q, 4, 1, 12, 6);
                        out.add(face);
                        out.add(RoasterBody.reverse(face));
                    }
                } else if (part == 0) {
                    out.add(q);
                }
            }
            // The list is frozen, so the filtered stream below cannot change the cache.
            cached = java.util.List.copyOf(out);
        }
        // Fire sprites are only drawn while the stove is lit.
        var quads = cached.stream()
                           .filter(q -> lit ||
                                   !q.getSprite()
                                      .contents()
                                      .name()
                                      .getPath()
                                      .startsWith("block/fire_"))
                           .toList();
        // The wrapper returns the filtered list only for the null side, so each quad is drawn once
        // and no face culling applies.
        BakedModel model = new BakedModelWrapper<>(original) {
            @Override
            public List<BakedQuad> getQuads(
                    BlockState state,
                    Direction side,
                    RandomSource random,
                    net.neoforged.neoforge.client.model.data.ModelData data,
                    RenderType layer
            ) {
                return side == null ? quads : List.of();
            }

            @Override
            public List<BakedQuad> getQuads(
                    BlockState state,
                    Direction side,
                    RandomSource random
            ) {
                return side == null ? quads : List.of();
            }
        };
        pose.pushPose();
        // Each door is shifted by its cut-out's lower corner in pixels (mouth 3,8; firebox 4,1),
        // so the panel's corner sits at the node origin.
        if (part == 1) {
            pose.translate(-3f,
                           -8f,
                           0
            );
        } else if (part == 2) {
            pose.translate(-4f,
                           -1f,
                           0
            );
        }
        // Scaling by 16 turns block units (0..1) into the pixel units the scene nodes use.
        pose.scale(16f,
                   16f,
                   16f
        );
        renderer.getModelRenderer()
                .renderModel(pose.last(),
                             buffers.getBuffer(RenderType.cutout()),
                             state,
                             model,
                             1,
                             1,
                             1,
                             light,
                             OverlayTexture.NO_OVERLAY,
                             net.neoforged.neoforge.client.model.data.ModelData.EMPTY,
                             null
                );
        pose.popPose();
    }

    private static boolean front(
            BakedQuad quad
    ) {
        // A quad counts as front only if it faces north, uses a stove_front sprite and lies on the
        // z = 0 plane.
        if (quad.getDirection() != Direction.NORTH ||
                !quad.getSprite()
                      .contents()
                      .name()
                      .getPath()
                      .startsWith("block/stove_front")) {
            return false;
        }
        int[] vertices = quad.getVertices();
        // A quad has four vertices, so stride is the number of ints per vertex; offset 2 within a
        // vertex is its z coordinate.
        int stride = vertices.length / 4;
        for (int i = 0; i < 4; i++ ) {
            if (Math.abs(Float.intBitsToFloat(vertices[i * stride + 2])) > .001f) {
                return false;
            }
        }
        return true;
    }

    // The quad is axis-aligned, so UVs are remapped bilinearly from three of
    // its corners.
    private static BakedQuad crop(
            BakedQuad quad,
            float x0,
            float y0,
            float x1,
            float y1
    ) {
        // Each vertex is moved to x0 or x1 depending on whether its x is below 0.5, and likewise
        // for y. This means the quad must straddle the middle of the block on both axes. UVs are
        // read at offsets 4 and 5.
        int[] old = quad.getVertices();
        int[] data = old.clone();
        int stride = data.length / 4;
        float[] uv00 = null, uv10 = null, uv01 = null;
        for (int i = 0; i < 4; i++ ) {
            int j = i * stride;
            float x = Float.intBitsToFloat(old[j]);
            float y = Float.intBitsToFloat(old[j + 1]);
            float[] uv = new float[] {
                    Float.intBitsToFloat(old[j + 4]), Float.intBitsToFloat(old[j + 5])
            };
            if (x < .5f && y < .5f) {
                uv00 = uv;
            } else if (x > .5f && y < .5f) {
                uv10 = uv;
            } else if (x < .5f && y > .5f) {
                uv01 = uv;
            }
        }
        // A quad that does not supply corners on both sides of the middle is returned uncropped.
        if (uv00 == null || uv10 == null || uv01 == null) {
            return quad;
        }
        for (int i = 0; i < 4; i++ ) {
            int j = i * stride;
            float x = (Float.intBitsToFloat(old[j]) < .5f ? x0 : x1) / 16f;
            float y = (Float.intBitsToFloat(old[j + 1]) < .5f ? y0 : y1) / 16f;
            data[j] = Float.floatToRawIntBits(x);
            data[j + 1] = Float.floatToRawIntBits(y);
            // Example: cropping to x0 = 3 places the left vertices at x = 0.1875, so u = u00 +
            // 0.1875 × (u10 − u00).
            data[j + 4] = Float.floatToRawIntBits(
                                                  uv00[0] + x * (uv10[0] - uv00[0]) +
                                                          y * (uv01[0] - uv00[0])
            );
            data[j + 5] = Float.floatToRawIntBits(
                                                  uv00[1] + x * (uv10[1] - uv00[1]) +
                                                          y * (uv01[1] - uv00[1])
            );
        }
        // The new quad keeps the original tint, direction, sprite and shading.
        return new BakedQuad(
                             data,
                             quad.getTintIndex(),
                             quad.getDirection(),
                             quad.getSprite(),
                             quad.isShade()
        );
    }
}
