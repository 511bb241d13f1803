// Stand-in for Minecraft's BlockEntityRenderers (plain): the registered providers; NeoForge's RegisterRenderers lands here.
// render(...) is not in the game: it draws one block entity with its renderer (made once per type), if it has one.
package net.minecraft.client.renderer.blockentity;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BlockEntityRenderers {
    private static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> PROVIDERS = new LinkedHashMap<>();
    private static final Map<BlockEntityType<?>, BlockEntityRenderer<?>> RENDERERS = new LinkedHashMap<>();

    public static synchronized <T extends BlockEntity> void register(BlockEntityType<? extends T> type, BlockEntityRendererProvider<T> provider) {
        PROVIDERS.put(type, provider);
        // Drops any renderer already built for this type, so the next render builds one from the
        // new provider. The game instead builds all its renderers when resources reload.
        RENDERERS.remove(type);
    }

    public static synchronized boolean has(BlockEntityType<?> type) { return PROVIDERS.containsKey(type); }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static synchronized boolean render(BlockEntity be, float partialTick, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        BlockEntityRendererProvider provider = PROVIDERS.get(be.getType());
        if (provider == null) return false;
        BlockEntityRenderer renderer = RENDERERS.computeIfAbsent(be.getType(), t -> provider.create(new BlockEntityRendererProvider.Context()));
        renderer.render(be, partialTick, pose, buffers, light, overlay);
        return true;
    }
}
