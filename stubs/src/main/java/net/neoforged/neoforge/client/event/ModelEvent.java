// Stand-in for NeoForge's ModelEvent (plain working replacement).
package net.neoforged.neoforge.client.event;

import java.util.Map;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.neoforged.bus.api.Event;

public abstract class ModelEvent extends Event {
  /** Mod-bus event; subscribers may replace entries of the mutable model map. */
  public static class ModifyBakingResult extends ModelEvent {
    private final Map<ModelResourceLocation, BakedModel> models;

    /**
     * Only the model map comes with this event; NeoForge's also offers the model bakery and
     * texture getter.
     */
    public ModifyBakingResult(Map<ModelResourceLocation, BakedModel> models) { this.models = models; }

    public Map<ModelResourceLocation, BakedModel> getModels() { return models; }
  }
}
