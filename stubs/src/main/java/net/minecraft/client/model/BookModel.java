// Stand-in for Minecraft's BookModel (plain): the enchanting-table book's seven parts as simple boxes.
package net.minecraft.client.model;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;

public class BookModel {
    private final ModelPart root, leftLid, rightLid, leftPages, rightPages, flipPage1, flipPage2;

    public BookModel(ModelPart root) {
        this.root = root;
        this.leftLid = root.getChild("left_lid");
        this.rightLid = root.getChild("right_lid");
        this.leftPages = root.getChild("left_pages");
        this.rightPages = root.getChild("right_pages");
        this.flipPage1 = root.getChild("flip_page1");
        this.flipPage2 = root.getChild("flip_page2");
    }

    public static LayerDefinition createBodyLayer() {
        // Each part here is a bare box with no texture offset, whereas the game's book layer gives
        // every part its own area of the book texture.
        return new LayerDefinition(() -> {
            Map<String, ModelPart> parts = new LinkedHashMap<>();
            parts.put("left_lid", part(-6, -5, -0.005F, 0, 5, 0.005F, 0, 0, -1));
            parts.put("right_lid", part(0, -5, -0.005F, 6, 5, 0.005F, 0, 0, 1));
            parts.put("seam", part(-1, -5, 0, 1, 5, 0.005F, 0, 0, 0));
            parts.put("left_pages", part(0, -4, -0.99F, 5, 4, 0, 0, 0, 0));
            parts.put("right_pages", part(0, -4, -0.01F, 5, 4, 0.99F, 0, 0, 0));
            parts.put("flip_page1", part(0, -4, 0, 5, 4, 0.005F, 0, 0, 0));
            parts.put("flip_page2", part(0, -4, 0, 5, 4, 0.005F, 0, 0, 0));
            return new ModelPart(List.of(), parts);
        });
    }

    private static ModelPart part(float x0, float y0, float z0, float x1, float y1, float z1, float px, float py, float pz) {
        ModelPart p = new ModelPart(List.of(new ModelPart.Cube(x0, y0, z0, x1, y1, z1)), Map.of());
        p.setPos(px, py, pz);
        return p;
    }

    /** {@code open} 0 (shut) .. 1 (flat open); the flips turn the loose pages 0..1. */
    public void setupAnim(float time, float rightPageFlip, float leftPageFlip, float open) {
        float a = (float) (Math.sin(time * 0.02F) * 0.1F + 1.25F) * open;
        leftLid.yRot = (float) Math.PI + a;
        rightLid.yRot = -a;
        leftPages.yRot = a;
        rightPages.yRot = -a;
        flipPage1.yRot = a - a * 2.0F * rightPageFlip;
        flipPage2.yRot = a - a * 2.0F * leftPageFlip;
        leftPages.x = (float) Math.sin(a);
        rightPages.x = (float) Math.sin(a);
        flipPage1.x = (float) Math.sin(a);
        flipPage2.x = (float) Math.sin(a);
    }

    public void render(PoseStack pose, VertexConsumer out, int light, int overlay, int color) {
        root.render(pose, out, light, overlay, color);
    }
}
