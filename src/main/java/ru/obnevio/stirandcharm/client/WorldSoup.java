/*
 * Draws the broth in a cooking pot as one flat translucent quad, textured with the still-water
 * sprite and tinted by BrothLook.
 */
package ru.obnevio.stirandcharm.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.satisfy.farm_and_charm.core.block.entity.CookingPotBlockEntity;

import ru.obnevio.stirandcharm.Broth;
import ru.obnevio.stirandcharm.BrothState;

final class WorldSoup {
    /**
     * The fallback value only picks the height curve: above 8 selects the tall pot, as in
     * Broth.height(true, ...).
     */
    static void render(CookingPotBlockEntity pot, PoseStack pose, MultiBufferSource buffers, int light, float fallback) {
        if (!Broth.present(pot)) return;
        // The pot is cast to BrothState, so this relies on the pot carrying the mixin that
        // supplies handily$mixture.
        int rgb = BrothLook.color(pot.getLevel(), pot.getBlockPos(), Broth.contents(pot), pot.getItem(7), ((BrothState) pot).handily$mixture());
        float level = Broth.height(fallback > 8.0F, Broth.amount(pot));
        TextureAtlasSprite sprite = Minecraft.getInstance().getTextureAtlas(InventoryMenu.BLOCK_ATLAS)
                .apply(ResourceLocation.parse("minecraft:block/water_still"));
        VertexConsumer consumer = buffers.getBuffer(RenderType.translucent());
        PoseStack.Pose matrix = pose.last();
        // Edges 0.250625 and 0.749375 are 4.01 and 11.99 sixteenths, so the quad spans from just
        // past 4/16 to just short of 12/16.
        float min = 0.250625F, max = 0.749375F, y = level / 16F;
        float[][] points = {{min, y, min, 0, 0}, {min, y, max, 0, 1}, {max, y, max, 1, 1}, {max, y, min, 1, 0}};
        // Channels are unpacked from 0xRRGGBB, e.g. 0x336699 gives 51, 102, 153; alpha is 160
        // while slot 7 is empty and 240 once it holds something.
        for (float[] p : points) consumer.addVertex(matrix, p[0], p[1], p[2]).setColor(rgb >> 16 & 255, rgb >> 8 & 255, rgb & 255, pot.getItem(7).isEmpty() ? 160 : 240)
                .setUv(sprite.getU(p[3]), sprite.getV(p[4])).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(matrix, 0, 1, 0);
    }

    private WorldSoup() {
    }

}
