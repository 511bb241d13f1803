// Stand-in for Bakery's RecipeTypeRegistry (small working replacement: the jam cooking recipe type and serializer).
package net.satisfy.bakery.core.registry;

import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.satisfy.bakery.core.recipe.JamRecipe;

public final class RecipeTypeRegistry {
  public static final Entry<RecipeType<JamRecipe>> JAM_COOKING_TYPE = new Entry<>("jam_cooking");
  public static final Entry<RecipeSerializer<JamRecipe>> JAM_COOKING_SERIALIZER = new Entry<>("jam_cooking");

  private RecipeTypeRegistry() {}
}
