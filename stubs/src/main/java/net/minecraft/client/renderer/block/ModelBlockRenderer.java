// Stand-in for Minecraft's ModelBlockRenderer (plain): emits the model's quads (unculled, then each side) into the consumer.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

public class ModelBlockRenderer {
    /**
     * Unculled quads come first here; the game renders the six sides first and the unculled list
     * last.
     */
    private static final Direction[] SIDES = {null, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST};

    public void renderModel(PoseStack.Pose pose, VertexConsumer out, BlockState state, BakedModel model, float r, float g, float b,
                            int light, int overlay, ModelData data, RenderType renderType) {
        for (Direction side : SIDES) {
            // Passes null as the random source, where the game passes one seeded with 42.
            for (BakedQuad quad : model.getQuads(state, side, null, data, renderType)) {
                // tinted quads would take the block colour; the stand-in has none, so the given colour applies to all
                out.putBulkData(pose, quad, r, g, b, 1f, light, overlay);
            }
        }
    }

    public void renderModel(PoseStack.Pose pose, VertexConsumer out, BlockState state, BakedModel model, float r, float g, float b,
                            int light, int overlay) {
        renderModel(pose, out, state, model, r, g, b, light, overlay, ModelData.EMPTY, null);
    }
}
