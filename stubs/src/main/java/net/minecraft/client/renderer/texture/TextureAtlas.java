// Stand-in for Minecraft's TextureAtlas (plain working replacement): sprites read lazily from
// assets/<ns>/textures/<path>.png on the class path, each given its own cell of a 64x64-cell atlas.
package net.minecraft.client.renderer.texture;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlas {
    public static final ResourceLocation LOCATION_BLOCKS = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");
    private static final int CELLS = 64;

    private final ResourceLocation location;
    private final Map<ResourceLocation, TextureAtlasSprite> sprites = new HashMap<>();
    private final TextureAtlasSprite missing;

    public TextureAtlas(ResourceLocation location) {
        this.location = location;
        this.missing = place(MissingTextureAtlasSprite.create());
    }

    public ResourceLocation location() { return location; }

    /** The sprite named {@code name} (e.g. {@code minecraft:item/carrot}); the missing sprite when there is no such texture. */
    public synchronized TextureAtlasSprite getSprite(ResourceLocation name) {
        TextureAtlasSprite known = sprites.get(name);
        if (known != null) return known;
        NativeImage image = load(name);
        TextureAtlasSprite sprite = image == null ? missing : place(new SpriteContents(name, image));
        sprites.put(name, sprite);
        return sprite;
    }

    /** Not in the game: the sprite {@code name}, or a blank 16x16 placeholder under that name when it has no texture (models whose art is not shipped). */
    public synchronized TextureAtlasSprite placeholder(ResourceLocation name) {
        TextureAtlasSprite sprite = getSprite(name);
        if (sprite != missing) return sprite;
        sprite = place(new SpriteContents(name, new NativeImage(16, 16)));
        sprites.put(name, sprite);
        return sprite;
    }

    /** Not in the game: the missing sprite of this atlas. */
    public TextureAtlasSprite missing() { return missing; }

    private TextureAtlasSprite place(SpriteContents contents) {
        int i = sprites.size() + (missing == null ? 0 : 1);
        float cell = 1f / CELLS;
        // Every sprite gets one square cell 1/64 wide, whatever its pixel size, where the game
        // packs sprites by their size.
        float u = (i % CELLS) * cell, v = (i / CELLS % CELLS) * cell;
        return new TextureAtlasSprite(location, contents, u, u + cell, v, v + cell);
    }

    private static NativeImage load(ResourceLocation name) {
        String path = "assets/" + name.getNamespace() + "/textures/" + name.getPath() + ".png";
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = TextureAtlas.class.getClassLoader();
        try (InputStream in = loader.getResourceAsStream(path)) {
            return in == null ? null : NativeImage.read(in);
        } catch (IOException e) {
            return null;
        }
    }
}
