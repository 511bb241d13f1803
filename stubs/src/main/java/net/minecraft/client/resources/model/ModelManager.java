// Stand-in for Minecraft's ModelManager (plain working replacement): atlases, the missing model and the baked models keyed
// by ModelResourceLocation. Default models: a block state is a cube of textures/block/<path>.png (the Farm & Charm and
// Candlelight pots and roaster: ModBlockModels), an item a flat square of
// textures/item/<path>.png (a block item uses its block's default-state model); absent textures give the missing sprite.
package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.block.BlockModelShaper;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class ModelManager {
    private final Map<ResourceLocation, TextureAtlas> atlases = new HashMap<>();
    private final Map<ModelResourceLocation, BakedModel> models = new LinkedHashMap<>();
    private BakedModel missing;
    private int generation;

    public ModelManager() {
        missing = SimpleBakedModel.cube(blockAtlas().missing());
    }

    public BakedModel getMissingModel() { return missing; }

    public synchronized TextureAtlas getAtlas(ResourceLocation location) {
        // Creates an empty atlas for any location not seen before; the game's manager holds only
        // its fixed set of atlases.
        return atlases.computeIfAbsent(location, TextureAtlas::new);
    }

    /** The baked model for {@code id}; block-state and item ids not baked yet get their default model. */
    public synchronized BakedModel getModel(ModelResourceLocation id) {
        BakedModel model = models.get(id);
        if (model != null) return model;
        model = defaultModel(id);
        if (model == null) return missing;
        models.put(id, model);
        return model;
    }

    /** Not in the game: the live, mutable model map (what NeoForge's ModifyBakingResult hands out). */
    public Map<ModelResourceLocation, BakedModel> getModels() { return models; }

    /** Not in the game: how many times the models were reloaded. */
    public int generation() { return generation; }

    /**
     * Not in the game: a resource reload. New atlases and a new missing model, then the default model of every
     * registered block state and item is baked into {@link #getModels()}. The loader posts ModifyBakingResult after it.
     */
    public synchronized void reload() {
        atlases.clear();
        models.clear();
        missing = SimpleBakedModel.cube(blockAtlas().missing());
        generation++;
        BuiltInRegistries.BLOCK.stream().forEach(block -> {
            for (BlockState state : block.getStateDefinition().getPossibleStates()) getModel(BlockModelShaper.stateToModelLocation(state));
        });
        BuiltInRegistries.ITEM.stream().forEach(item -> getModel(itemLocation(item)));
    }

    public static ModelResourceLocation itemLocation(Item item) {
        return ModelResourceLocation.inventory(BuiltInRegistries.ITEM.getKey(item));
    }

    private TextureAtlas blockAtlas() {
        return getAtlas(TextureAtlas.LOCATION_BLOCKS);
    }

    private BakedModel defaultModel(ModelResourceLocation id) {
        if (ModelResourceLocation.INVENTORY_VARIANT.equals(id.variant()) && BuiltInRegistries.ITEM.containsKey(id.id())) {
            Item item = BuiltInRegistries.ITEM.get(id.id());
            // Here a block item always shows its block's default-state model, where the game reads
            // the item's own model file.
            if (item instanceof BlockItem blockItem) {
                return getModel(BlockModelShaper.stateToModelLocation(blockItem.getBlock().defaultBlockState()));
            }
            return SimpleBakedModel.flat(blockAtlas().getSprite(id.id().withPrefix("item/")));
        }
        if (BuiltInRegistries.BLOCK.containsKey(id.id())) {
            BakedModel shaped = ModBlockModels.bake(id.id(), id.variant(), blockAtlas());
            if (shaped != null) return shaped;
            Block block = BuiltInRegistries.BLOCK.get(id.id());
            return SimpleBakedModel.cube(blockAtlas().getSprite(BuiltInRegistries.BLOCK.getKey(block).withPrefix("block/")));
        }
        return null;
    }
}
