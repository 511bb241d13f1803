// Stand-in for Farm & Charm's RoasterRecipe (small working replacement, read from JSON data).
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

/** Shapeless ingredients roasted into a meal served in a container (EMPTY: none). */
public class RoasterRecipe implements Recipe<KitchenInput> {
  private final NonNullList<Ingredient> ingredients;
  private final ItemStack container;
  private final ItemStack output;
  private final float experience;

  public RoasterRecipe(NonNullList<Ingredient> ingredients, ItemStack container, ItemStack output, float experience) {
    this.ingredients = ingredients;
    this.container = container;
    this.output = output;
    this.experience = experience;
  }

  /** {"ingredients": [...], "container": stack?, "result": stack, "experience": f} */
  public static RoasterRecipe fromJson(JsonObject json) {
    return new RoasterRecipe(KitchenInput.ingredients(json), KitchenInput.stack(json, "container"),
        ItemStack.fromJson(json.getAsJsonObject("result")), KitchenInput.experience(json));
  }

  public ItemStack getContainer() { return container; }
  public float getExperience() { return experience; }

  @Override public boolean matches(KitchenInput input, Level level) { return input.match(ingredients) != null; }
  @Override public ItemStack assemble(KitchenInput input, HolderLookup.Provider registries) { return output.copy(); }
  @Override public ItemStack getResultItem(HolderLookup.Provider registries) { return output; }
  @Override public NonNullList<Ingredient> getIngredients() { return ingredients; }
  @Override public RecipeSerializer<?> getSerializer() { return RecipeTypeRegistry.ROASTER_RECIPE_SERIALIZER.get(); }
  @Override public RecipeType<?> getType() { return RecipeTypeRegistry.ROASTER_RECIPE_TYPE.get(); }
}
