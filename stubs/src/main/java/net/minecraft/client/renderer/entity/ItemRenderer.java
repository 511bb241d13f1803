// Stand-in for Minecraft's ItemRenderer (plain): item models from the ModelManager; render emits the model's quads
// (centred on the pose) into the given buffers and records the draw in drawn().
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.joml.Matrix4f;

public class ItemRenderer {
    /** Not in the game: one recorded item draw; {@code pose} is a copy of the matrix it was drawn with (before centring),
     *  {@code vertices} how many vertices it handed to the buffers (in order, after those of the draws before it). */
    public record Drawn(ItemStack stack, ItemDisplayContext context, Matrix4f pose, int light, int overlay, int vertices) {
        @Override
        public String toString() {
            return stack + " " + context + " light=" + Integer.toHexString(light);
        }
    }

    private static final Direction[] SIDES = {null, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST};

    private final ModelManager models;
    private final List<Drawn> drawn = new ArrayList<>();

    public ItemRenderer(ModelManager models) {
        this.models = models;
    }

    /**
     * Ignores level, entity and seed, so no item overrides are resolved. The game lets the model's
     * overrides choose a model from these.
     */
    public BakedModel getModel(ItemStack stack, Level level, LivingEntity entity, int seed) {
        if (stack.isEmpty()) return models.getMissingModel();
        return models.getModel(ModelManager.itemLocation(stack.getItem()));
    }

    public void renderStatic(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack pose,
                             MultiBufferSource buffers, Level level, int seed) {
        if (stack.isEmpty()) return;
        render(stack, context, false, pose, buffers, light, overlay, getModel(stack, level, null, seed));
    }

    public void render(ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack pose, MultiBufferSource buffers,
                       int light, int overlay, BakedModel model) {
        if (stack.isEmpty()) return;
        pose.pushPose();
        model = model.applyTransform(context, pose, leftHand);
        Matrix4f at = new Matrix4f(pose.last().pose());
        pose.translate(-0.5F, -0.5F, -0.5F);
        // Always the cutout buffer, drawn in plain white with no item tint or enchantment glint.
        // The game picks the render type per model and stack, and it applies tints and foil.
        VertexConsumer out = buffers.getBuffer(RenderType.cutout());
        int quads = 0;
        for (Direction side : SIDES) {
            for (BakedQuad quad : model.getQuads(null, side, null)) { out.putBulkData(pose.last(), quad, 1f, 1f, 1f, 1f, light, overlay); quads++; }
        }
        drawn.add(new Drawn(stack.copy(), context, at, light, overlay, quads * 4));
        pose.popPose();
    }

    /** Not in the game: the item draws so far. */
    public List<Drawn> drawn() { return drawn; }
}
