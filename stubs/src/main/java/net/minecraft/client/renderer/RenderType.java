// Stand-in for Minecraft's RenderType (plain): a named layer, optionally bound to a texture; same arguments give the same instance.
package net.minecraft.client.renderer;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * Carries only a name and an optional texture; the game's render types also hold a vertex format,
 * a shader and render state.
 */
public final class RenderType {
    private static final Map<String, RenderType> TYPES = new ConcurrentHashMap<>();

    private final String name;
    private final ResourceLocation texture;

    private RenderType(String name, ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    private static RenderType of(String name, ResourceLocation texture) {
        return TYPES.computeIfAbsent(texture == null ? name : name + "[" + texture + "]", k -> new RenderType(name, texture));
    }

    public static RenderType solid() { return of("solid", null); }

    public static RenderType cutout() { return of("cutout", null); }

    public static RenderType translucent() { return of("translucent", null); }

    public static RenderType lines() { return of("lines", null); }

    public static RenderType text(ResourceLocation texture) { return of("text", texture); }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) { return of("entity_cutout_no_cull", texture); }

    /** Not in the game: the layer's name, e.g. {@code cutout}. */
    public String name() { return name; }

    /** Not in the game: the bound texture, or null. */
    public ResourceLocation texture() { return texture; }

    @Override
    public String toString() {
        return texture == null ? name : name + "[" + texture + "]";
    }
}
