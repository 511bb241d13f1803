package ru.obnevio.stirandcharm.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.pockyl.diegesis.api.client.NodePainter;
import com.pockyl.diegesis.api.client.StationView;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.BakedModelWrapper;
import net.neoforged.neoforge.client.model.data.ModelData;
import net.satisfy.farm_and_charm.core.block.RoasterBlock;

import ru.obnevio.stirandcharm.RoasterLid;

/**
 * A roaster part drawn standalone: the body without the lid, or the lid alone. Built over
 * the block model of the closed, north-facing state. Lid quads are the "roaster_parts"
 * quads lying at or above the lid height; lid quads and the body's side and bottom tiles
 * are also added reversed, so they read from both sides.
 */
final class RoasterBody implements NodePainter {
    private final StationView view;
    private final boolean lid;

    RoasterBody(StationView view, boolean lid) {
        this.view = view;
        this.lid = lid;
    }

    @Override
    public void paint(PoseStack pose, MultiBufferSource buffers, int light) {
        // The part is always drawn facing north, whatever way the placed roaster faces, so the
        // station sees one fixed orientation.
        BlockState state = view.level().getBlockState(view.pos())
                .setValue(RoasterBlock.FACING, Direction.NORTH);

        // setValue throws for a property the state lacks, so OPEN is only set where the block has
        // it.
        if (state.hasProperty(RoasterLid.OPEN))
            state = state.setValue(RoasterLid.OPEN, false); // always the closed model

        boolean hanging = state.getValue(RoasterBlock.HANGING);

        // Lid height in pixels; the quad test compares it in block units, e.g. 6 / 16 = 0.375
        // standing, 8 / 16 = 0.5 hanging.
        float lidY = hanging ? 8f : 6f;
        BlockRenderDispatcher renderer = Minecraft.getInstance().getBlockRenderer();
        BakedModel vanilla = renderer.getBlockModel(state);
        BakedModel model = new BakedModelWrapper<>(vanilla) {
            private List<BakedQuad> parts(List<BakedQuad> all) {
                List<BakedQuad> result = new ArrayList<>();
                for (BakedQuad q : all) {
                    String sprite = q.getSprite().contents().name().getPath();
                    // The 0.001 slack keeps quads whose lowest vertex sits exactly at lid height
                    // despite float rounding.
                    boolean lidQuad = sprite.equals("block/roaster_parts")
                            && minY(q) >= lidY / 16f - 1.0E-3f;
                    // The lid painter keeps only lid quads and the body painter only the rest, so
                    // together the two draw every quad once.
                    if (lidQuad != RoasterBody.this.lid)
                        continue;

                    // The body leaves out the upward face of the bottom tile.
                    if (!RoasterBody.this.lid && sprite.equals("block/roaster_bottom")
                            && q.getDirection() == Direction.UP)
                        continue;

                    result.add(q);

                    // Lid quads, and the body's side and bottom tiles, are drawn from both sides.
                    if (!RoasterBody.this.lid && (sprite.equals("block/roaster_side") || sprite.equals("block/roaster_bottom")) || RoasterBody.this.lid)
                        result.add(reverse(q));
                }
                return result;
            }

            @Override
            public List<BakedQuad> getQuads(BlockState queried, Direction side, RandomSource rand,
                                            ModelData data, RenderType layer) {
                return parts(originalModel.getQuads(queried, side, rand, data, layer));
            }

            @Override
            public List<BakedQuad> getQuads(BlockState queried, Direction side, RandomSource rand) {
                return parts(originalModel.getQuads(queried, side, rand));
            }
        };

        pose.pushPose();
        // Translations come before the scale, so these offsets are in station pixels.
        pose.translate(0, 0.025f, 0);
        if (lid)
            pose.translate(-8, -lidY, -12); // offsets the lid part relative to the body

        pose.scale(16, 16, 16); // the block model's space is 0..1, the station's is in pixels
        renderer.getModelRenderer().renderModel(pose.last(),
                buffers.getBuffer(RenderType.cutout()), state, model,
                1, 1, 1, light, OverlayTexture.NO_OVERLAY, ModelData.EMPTY, null);
        pose.popPose();
    }

    /**
     * Lowest vertex y in block units (0..1). Stride is ints per vertex over the four vertices, and
     * y is the second int of each.
     */
    static float minY(BakedQuad quad) {
        int[] v = quad.getVertices();
        int stride = v.length / 4;
        float y = Float.MAX_VALUE;
        for (int i = 0; i < 4; i++)
            y = Math.min(y, Float.intBitsToFloat(v[i * stride + 1]));
        return y;
    }

    /** The same quad reversed: facing the other way, winding flipped, lit from the new side. */
    static BakedQuad reverse(BakedQuad quad) {
        int[] source = quad.getVertices();
        int[] copy = source.clone();
        int stride = copy.length / 4;
        for (int i = 0; i < 4; i++)
            System.arraycopy(source, (3 - i) * stride, copy, i * stride, stride);

        Vec3i n = quad.getDirection().getOpposite().getNormal();
        int packed = (n.getX() * 127 & 0xFF) | (n.getY() * 127 & 0xFF) << 8 | (n.getZ() * 127 & 0xFF) << 16;
        for (int i = 0; i < 4; i++)
            copy[i * stride + 7] = packed;

        return new BakedQuad(copy, quad.getTintIndex(), quad.getDirection().getOpposite(),
                quad.getSprite(), quad.isShade());
    }
}
