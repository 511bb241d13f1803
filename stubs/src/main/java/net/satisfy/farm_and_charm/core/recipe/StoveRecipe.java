// Stand-in for Farm & Charm's StoveRecipe (small working replacement, read from JSON data).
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

/** Up to three shapeless ingredients, one per slot, baked on a lit stove. */
public class StoveRecipe implements Recipe<KitchenInput> {
  private final NonNullList<Ingredient> ingredients;
  private final ItemStack output;
  private final float experience;

  public StoveRecipe(NonNullList<Ingredient> ingredients, ItemStack output, float experience) {
    this.ingredients = ingredients;
    this.output = output;
    this.experience = experience;
  }

  /** {"ingredients": [...], "result": stack, "experience": f} */
  public static StoveRecipe fromJson(JsonObject json) {
    return new StoveRecipe(KitchenInput.ingredients(json), ItemStack.fromJson(json.getAsJsonObject("result")), KitchenInput.experience(json));
  }

  public float getExperience() { return experience; }

  @Override public boolean matches(KitchenInput input, Level level) { return input.match(ingredients, true) != null; }
  @Override public ItemStack assemble(KitchenInput input, HolderLookup.Provider registries) { return output.copy(); }
  @Override public ItemStack getResultItem(HolderLookup.Provider registries) { return output; }
  @Override public NonNullList<Ingredient> getIngredients() { return ingredients; }
  @Override public RecipeSerializer<?> getSerializer() { return RecipeTypeRegistry.STOVE_RECIPE_SERIALIZER.get(); }
  @Override public RecipeType<?> getType() { return RecipeTypeRegistry.STOVE_RECIPE_TYPE.get(); }
}
