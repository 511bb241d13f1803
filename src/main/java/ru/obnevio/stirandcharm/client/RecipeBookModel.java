package ru.obnevio.stirandcharm.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.BookModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.resources.ResourceLocation;

import org.joml.Quaternionf;

/**
 * Vanilla's enchanting table book model, with its flipping pages hidden.
 */
final class RecipeBookModel {

    static final ResourceLocation TEXTURE =
            ResourceLocation.withDefaultNamespace("textures/entity/enchanting_table_book.png");

    /** Half a turn about z, from the model's orientation to the one it is drawn in. */
    private static final Quaternionf FROM_EXPORT = new Quaternionf().rotationZ((float) Math.PI);

    private final BookModel model;

    private RecipeBookModel() {
        ModelPart root = BookModel.createBodyLayer().bakeRoot();
        // hide the turning pages
        root.getChild("flip_page1").visible = false;
        root.getChild("flip_page2").visible = false;

        model = new BookModel(root);
    }

    static RecipeBookModel bake() {
        return new RecipeBookModel();
    }

    /** Opens the book to {@code openness}. */
    void setupAnim(float openness) {
        // Openness is scaled down before it reaches the vanilla model: 1.0 becomes 0.8.
        model.setupAnim(0F, 0F, 0F, openness / 1.25F);
    }

    /** Draws the book turned by {@link #FROM_EXPORT} and mirrored on x. */
    void render(PoseStack pose, VertexConsumer out, int light, int overlay) {
        pose.pushPose();
        pose.mulPose(FROM_EXPORT);
        // Vertices are mirrored first and then turned, so in total x stays as is and y is flipped.
        pose.scale(-1F, 1F, 1F);
        // -1 is opaque white, leaving the texture untinted.
        model.render(pose, out, light, overlay, -1);
        pose.popPose();
    }
}
