// Stand-in for Farm & Charm's mincer recipe (small working replacement, read from JSON data).
package net.satisfy.farm_and_charm.core.recipe;

import com.google.gson.JsonObject;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;
import net.satisfy.farm_and_charm.core.registry.RecipeTypeRegistry;

/** One input item cranked into the result. */
public class MincerRecipe implements Recipe<SingleRecipeInput> {
  private final Ingredient input;
  private final ItemStack output;

  public MincerRecipe(Ingredient input, ItemStack output) {
    this.input = input;
    this.output = output;
  }

  /** {"ingredient": ingredient, "result": stack} */
  public static MincerRecipe fromJson(JsonObject json) {
    return new MincerRecipe(Ingredient.fromJson(json.get("ingredient")), ItemStack.fromJson(json.getAsJsonObject("result")));
  }

  @Override public boolean matches(SingleRecipeInput in, Level level) { return input.test(in.item()); }
  @Override public ItemStack assemble(SingleRecipeInput in, HolderLookup.Provider registries) { return output.copy(); }
  @Override public ItemStack getResultItem(HolderLookup.Provider registries) { return output; }
  @Override public NonNullList<Ingredient> getIngredients() { return NonNullList.of(Ingredient.EMPTY, input); }
  @Override public RecipeSerializer<?> getSerializer() { return RecipeTypeRegistry.MINCER_RECIPE_SERIALIZER.get(); }
  @Override public RecipeType<?> getType() { return RecipeTypeRegistry.MINCER_RECIPE_TYPE.get(); }
}
