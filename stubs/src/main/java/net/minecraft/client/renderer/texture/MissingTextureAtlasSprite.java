// Stand-in for Minecraft's MissingTextureAtlasSprite (plain): the 16x16 magenta and black checkerboard.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.resources.ResourceLocation;

public final class MissingTextureAtlasSprite {
    private static final ResourceLocation LOCATION = ResourceLocation.withDefaultNamespace("missingno");

    private MissingTextureAtlasSprite() {
    }

    public static ResourceLocation getLocation() {
        return LOCATION;
    }

    public static SpriteContents create() {
        NativeImage image = new NativeImage(16, 16, false);
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                // ABGR: magenta is 0xFFF800F8, black 0xFF000000
                image.setPixelRGBA(x, y, (y < 8) ^ (x < 8) ? 0xFFF800F8 : 0xFF000000);
            }
        }
        return new SpriteContents(LOCATION, image);
    }
}
