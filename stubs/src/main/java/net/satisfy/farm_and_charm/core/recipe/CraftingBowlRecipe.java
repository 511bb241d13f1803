// Stand-in for Farm & Charm's CraftingBowlRecipe (small working replacement, read from JSON data).
package net.satisfy.farm_and_charm.core.recipe;

import com.google.gson.JsonObject;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.satisfy.farm_and_charm.core.registry.RecipeTypeRegistry;

/** Up to four single items whisked into outputCount of the result. */
public class CraftingBowlRecipe implements Recipe<KitchenInput> {
  private final NonNullList<Ingredient> ingredients;
  private final ItemStack output;
  private final int outputCount;

  public CraftingBowlRecipe(NonNullList<Ingredient> ingredients, ItemStack output, int outputCount) {
    this.ingredients = ingredients;
    this.output = output;
    this.outputCount = Math.max(1, outputCount);
  }

  /** {"ingredients": [...], "result": stack, "output_count": n (default: the result's count)} */
  public static CraftingBowlRecipe fromJson(JsonObject json) {
    ItemStack result = ItemStack.fromJson(json.getAsJsonObject("result"));
    return new CraftingBowlRecipe(KitchenInput.ingredients(json), result,
        json.has("output_count") ? json.get("output_count").getAsInt() : result.getCount());
  }

  public int getOutputCount() { return outputCount; }

  @Override public boolean matches(KitchenInput input, Level level) { return input.match(ingredients) != null; }
  @Override public ItemStack assemble(KitchenInput input, HolderLookup.Provider registries) { return output.copyWithCount(outputCount); }
  @Override public ItemStack getResultItem(HolderLookup.Provider registries) { return output; }
  @Override public NonNullList<Ingredient> getIngredients() { return ingredients; }
  @Override public RecipeSerializer<?> getSerializer() { return RecipeTypeRegistry.CRAFTING_BOWL_RECIPE_SERIALIZER.get(); }
  @Override public RecipeType<?> getType() { return RecipeTypeRegistry.CRAFTING_BOWL_RECIPE_TYPE.get(); }
}
