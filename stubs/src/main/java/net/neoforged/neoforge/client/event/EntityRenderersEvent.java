// Stand-in for NeoForge's EntityRenderersEvent (plain working replacement).
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;

public abstract class EntityRenderersEvent extends Event {
  /** Mod-bus event; each registration goes to BlockEntityRenderers and stays readable through {@link #renderers()}. */
  public static class RegisterRenderers extends EntityRenderersEvent {
    private final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> renderers = new LinkedHashMap<>();

    public <T extends BlockEntity> void registerBlockEntityRenderer(
        BlockEntityType<T> type, BlockEntityRendererProvider<T> provider) {
      renderers.put(type, provider);
      BlockEntityRenderers.register(type, provider);
    }

    /**
     * NeoForge's RegisterRenderers has no such accessor; this map of registrations exists only in
     * this stub.
     */
    public Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> renderers() { return renderers; }
  }
}
