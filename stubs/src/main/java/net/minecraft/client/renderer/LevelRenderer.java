// Stand-in for Minecraft's LevelRenderer (plain): the line-box helper, which emits the box's 12 edges as line vertices, and
// the block entities' part of a frame.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;

public class LevelRenderer {
    /** Not in the game: what one block entity's renderer drew in a frame (block coordinates), and the items among it. */
    public record BlockEntityDraw(RecordingBufferSource buffers, List<ItemRenderer.Drawn> items) {
    }

    /**
     * Not in the game: one frame of the level's block entities. Each one with a renderer draws into its own recording,
     * its pose at the block's corner, in full light; the item draws are taken out of the item renderer's record.
     */
    public static Map<BlockPos, BlockEntityDraw> renderBlockEntities(Level level) {
        Map<BlockPos, BlockEntityDraw> out = new LinkedHashMap<>();
        List<ItemRenderer.Drawn> items = Minecraft.getInstance().getItemRenderer().drawn();
        for (BlockEntity be : List.copyOf(level.storage().blockEntities.values())) {
            RecordingBufferSource buffers = new RecordingBufferSource();
            int items0 = items.size();
            if (BlockEntityRenderers.render(be, 0f, new PoseStack(), buffers, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY))
                out.put(be.getBlockPos(), new BlockEntityDraw(buffers, List.copyOf(items.subList(items0, items.size()))));
            items.subList(items0, items.size()).clear();
        }
        return out;
    }

    public static void renderLineBox(PoseStack pose, VertexConsumer out, AABB box, float r, float g, float b, float a) {
        renderLineBox(pose, out, box.minX, box.minY, box.minZ, box.maxX, box.maxY, box.maxZ, r, g, b, a);
    }

    public static void renderLineBox(PoseStack pose, VertexConsumer out, double x0, double y0, double z0,
                                     double x1, double y1, double z1, float r, float g, float b, float a) {
        float[] xs = {(float) x0, (float) x1}, ys = {(float) y0, (float) y1}, zs = {(float) z0, (float) z1};
        PoseStack.Pose p = pose.last();
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 2; j++) {
                line(p, out, xs[0], ys[i], zs[j], xs[1], ys[i], zs[j], 1, 0, 0, r, g, b, a);
                line(p, out, xs[i], ys[0], zs[j], xs[i], ys[1], zs[j], 0, 1, 0, r, g, b, a);
                line(p, out, xs[i], ys[j], zs[0], xs[i], ys[j], zs[1], 0, 0, 1, r, g, b, a);
            }
        }
    }

    private static void line(PoseStack.Pose p, VertexConsumer out, float ax, float ay, float az, float bx, float by, float bz,
                             float nx, float ny, float nz, float r, float g, float b, float a) {
        out.addVertex(p, ax, ay, az).setColor(r, g, b, a).setNormal(p, nx, ny, nz);
        out.addVertex(p, bx, by, bz).setColor(r, g, b, a).setNormal(p, nx, ny, nz);
    }
}
