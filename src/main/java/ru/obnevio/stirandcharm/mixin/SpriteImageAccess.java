/*
 * Mixin accessor on SpriteContents that returns its private originalImage, so callers can read a
 * sprite's texture pixels directly.
 */
package ru.obnevio.stirandcharm.mixin;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.renderer.texture.SpriteContents;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** The sprite's source image, whose pixels FoodColors and ItemVoxels sample. */
@Mixin(SpriteContents.class)
public interface SpriteImageAccess {
    @Accessor("originalImage")
    NativeImage stirandcharm$image();
}
