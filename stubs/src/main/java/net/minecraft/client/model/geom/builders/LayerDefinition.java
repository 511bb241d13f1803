// Stand-in for Minecraft's LayerDefinition (plain): bakes a fresh model-part tree each time.
package net.minecraft.client.model.geom.builders;

import java.util.function.Supplier;

import net.minecraft.client.model.geom.ModelPart;

public class LayerDefinition {
    private final Supplier<ModelPart> root;

    /** Not in the game: a layer whose parts {@code root} builds. */
    public LayerDefinition(Supplier<ModelPart> root) {
        this.root = root;
    }

    public ModelPart bakeRoot() {
        return root.get();
    }
}
