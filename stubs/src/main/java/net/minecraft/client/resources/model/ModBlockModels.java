// Stand-in for the block models Farm & Charm and Candlelight ship (their blockstate and model files, as the game bakes
// them): plain boxes whose faces carry the sprite names of those models, on blank placeholder sprites; no real art.
// Sizes are in pixels; facing turns nothing here (the boxes are square).
package net.minecraft.client.resources.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;

final class ModBlockModels {
    private static final List<Direction> SIDES = List.of(Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);
    private static final List<Direction> ALL = List.of(Direction.values());

    /** The model of block {@code id} in the state {@code variant} (k=v,...), or null for a block with no model here. */
    static BakedModel bake(ResourceLocation id, String variant, TextureAtlas atlas) {
        List<BakedQuad> q = new ArrayList<>();
        boolean filled = variant.contains("stage=filled") || variant.contains("stage=cooking");
        switch (id.toString()) {
            case "farm_and_charm:cooking_pot" -> {
                String ns = "farm_and_charm:block/";
                box(q, atlas, ns + "cooking_pot_side", SIDES, 3, 0, 3, 13, 9, 13);
                box(q, atlas, ns + "cooking_pot_bottom", List.of(Direction.DOWN, Direction.UP), 3, 0, 3, 13, 1, 13);
                if (filled) box(q, atlas, ns + "cooking_pot_soup", List.of(Direction.UP), 4, 7, 4, 12, 7, 12);
                box(q, atlas, ns + "window_sill", ALL, 9, 4, 7.5f, 10, 14, 8.5f); // the spoon
            }
            case "candlelight:cooking_pot" -> {
                String ns = "candlelight:block/";
                box(q, atlas, ns + "cooking_pot", SIDES, 2, 0, 2, 14, 12, 14);
                box(q, atlas, ns + "cooking_pot", List.of(Direction.DOWN), 2, 0, 2, 14, 12, 14);
                if (filled) box(q, atlas, ns + "cooking_pot_soup", List.of(Direction.UP), 3, 10, 3, 13, 10, 13);
                box(q, atlas, ns + "cooking_pot_handle", ALL, 7.5f, 13, 2, 8.5f, 16, 14); // above the rim
            }
            case "farm_and_charm:roaster" -> {
                String ns = "farm_and_charm:block/";
                float h = variant.contains("hanging=true") ? 2 : 0;
                box(q, atlas, ns + "roaster_bottom", List.of(Direction.DOWN, Direction.UP), 2, h, 2, 14, h + 1, 14);
                box(q, atlas, ns + "roaster_side", SIDES, 2, h, 2, 14, h + 6, 14);
                box(q, atlas, ns + "roaster_parts", ALL, 0, h + 3, 7, 2, h + 4, 9); // handles, below the lid
                box(q, atlas, ns + "roaster_parts", ALL, 14, h + 3, 7, 16, h + 4, 9);
                box(q, atlas, ns + "roaster_parts", ALL, 2, h + 6, 2, 14, h + 8, 14); // the lid
            }
            default -> {
                return null;
            }
        }
        return new SimpleBakedModel(q, Map.of(), true, q.getFirst().getSprite());
    }

    /** The faces {@code sides} of the box from (x0, y0, z0) to (x1, y1, z1), in pixels, with sprite {@code sprite}. */
    private static void box(List<BakedQuad> out, TextureAtlas atlas, String sprite, List<Direction> sides,
                            float x0, float y0, float z0, float x1, float y1, float z1) {
        float[] from = {x0, y0, z0}, to = {x1, y1, z1};
        for (Direction d : sides) {
            int[] v = SimpleBakedModel.face(d, atlas.placeholder(ResourceLocation.parse(sprite))).getVertices().clone();
            for (int i = 0; i < 4; i++)
                for (int a = 0; a < 3; a++) {
                    int k = i * BakedQuad.STRIDE + a;
                    v[k] = Float.floatToRawIntBits((from[a] + Float.intBitsToFloat(v[k]) * (to[a] - from[a])) / 16f);
                }
            out.add(new BakedQuad(v, -1, d, atlas.placeholder(ResourceLocation.parse(sprite)), true));
        }
    }

    private ModBlockModels() {
    }
}
