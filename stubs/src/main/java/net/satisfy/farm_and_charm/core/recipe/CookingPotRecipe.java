// Stand-in for Farm & Charm's CookingPotRecipe (small working replacement, read from JSON data).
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

/** Shapeless ingredients cooked into a meal; the meal may need a serving container (e.g. a bowl). */
public class CookingPotRecipe implements Recipe<KitchenInput> {
  private final NonNullList<Ingredient> ingredients;
  private final ItemStack container;
  private final boolean containerRequired;
  private final ItemStack output;
  private final float experience;

  public CookingPotRecipe(NonNullList<Ingredient> ingredients, ItemStack container, boolean containerRequired, ItemStack output, float experience) {
    this.ingredients = ingredients;
    this.container = container;
    this.containerRequired = containerRequired && !container.isEmpty();
    this.output = output;
    this.experience = experience;
  }

  /** {"ingredients": [...], "container": stack?, "container_required": bool (default: a container is given), "result": stack, "experience": f} */
  public static CookingPotRecipe fromJson(JsonObject json) {
    ItemStack container = KitchenInput.stack(json, "container");
    boolean required = json.has("container_required") ? json.get("container_required").getAsBoolean() : !container.isEmpty();
    return new CookingPotRecipe(KitchenInput.ingredients(json), container, required,
        ItemStack.fromJson(json.getAsJsonObject("result")), KitchenInput.experience(json));
  }

  public boolean isContainerRequired() { return containerRequired; }
  public ItemStack getContainerItem() { return container; }
  public float getExperience() { return experience; }

  @Override public boolean matches(KitchenInput input, Level level) { return input.match(ingredients) != null; }
  @Override public ItemStack assemble(KitchenInput input, HolderLookup.Provider registries) { return output.copy(); }
  @Override public ItemStack getResultItem(HolderLookup.Provider registries) { return output; }
  @Override public NonNullList<Ingredient> getIngredients() { return ingredients; }
  @Override public RecipeSerializer<?> getSerializer() { return RecipeTypeRegistry.COOKING_POT_RECIPE_SERIALIZER.get(); }
  @Override public RecipeType<?> getType() { return RecipeTypeRegistry.COOKING_POT_RECIPE_TYPE.get(); }
}
