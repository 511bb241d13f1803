// Stand-in for Minecraft's BlockRenderDispatcher (plain): block models from the ModelManager and the model renderer.
package net.minecraft.client.renderer.block;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
    private final ModelManager models;
    private final ModelBlockRenderer modelRenderer = new ModelBlockRenderer();

    public BlockRenderDispatcher(ModelManager models) {
        this.models = models;
    }

    /**
     * Looks up by id each call; the game uses a per-state cache.
     */
    public BakedModel getBlockModel(BlockState state) {
        return models.getModel(BlockModelShaper.stateToModelLocation(state));
    }

    public ModelBlockRenderer getModelRenderer() { return modelRenderer; }
}
