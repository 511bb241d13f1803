// Stand-in for Minecraft's SpriteContents (plain working replacement): a sprite's name and its real pixels.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.resources.ResourceLocation;

public class SpriteContents {
    private final ResourceLocation name;
    private final int width, height;
    // read through the mod's SpriteImageAccess accessor
    private final NativeImage originalImage;

    public SpriteContents(ResourceLocation name, NativeImage image) {
        this.name = name;
        // The size is the whole image. The game takes the frame size instead, so an animation
        // strip counts as one frame there.
        this.width = image.getWidth();
        this.height = image.getHeight();
        this.originalImage = image;
    }

    public ResourceLocation name() { return name; }

    public int width() { return width; }

    public int height() { return height; }

    @Override
    public String toString() {
        return "SpriteContents{name=" + name + ", size=" + width + "x" + height + "}";
    }
}
