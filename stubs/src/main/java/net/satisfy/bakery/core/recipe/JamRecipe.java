// Stand-in for Bakery's JamRecipe (small working replacement, read from JSON data).
package net.satisfy.bakery.core.recipe;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.satisfy.bakery.core.registry.RecipeTypeRegistry;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.level.Level;

/** Ingredients (one item each, any order) cooked for a time in the small cooking pot; the result count is the jars it fills. */
public class JamRecipe implements Recipe<JamRecipe.Input> {
  public record Input(List<ItemStack> items) implements RecipeInput {
    public Input { items = List.copyOf(items); }
    @Override public ItemStack getItem(int i) { return items.get(i); }
    @Override public int size() { return items.size(); }
  }

  private final NonNullList<Ingredient> ingredients;
  private final ItemStack result;
  private final int cookingTime;

  public JamRecipe(List<Ingredient> ingredients, ItemStack result, int cookingTime) {
    this.ingredients = NonNullList.withSize(ingredients.size(), ingredients.get(0));
    for (int i = 0; i < ingredients.size(); i++) this.ingredients.set(i, ingredients.get(i));
    this.result = result.copy();
    this.cookingTime = cookingTime;
  }

  /** {"ingredients": [ingredient...], "result": stack (count = jars), "cookingtime": ticks} */
  public static JamRecipe fromJson(JsonObject json) {
    List<Ingredient> list = new ArrayList<>();
    for (JsonElement e : json.getAsJsonArray("ingredients")) list.add(Ingredient.fromJson(e));
    return new JamRecipe(list, ItemStack.fromJson(json.getAsJsonObject("result")),
        json.has("cookingtime") ? json.get("cookingtime").getAsInt() : 200);
  }

  public ItemStack getResult() { return result.copy(); }
  public int getCookingTime() { return cookingTime; }

  /** These items (one each) can still lead to this recipe: each takes a distinct ingredient. */
  public boolean accepts(List<ItemStack> items) {
    List<ItemStack> real = items.stream().filter(s -> !s.isEmpty()).toList();
    return real.size() <= ingredients.size() && assign(real, 0, new boolean[ingredients.size()]);
  }

  private boolean assign(List<ItemStack> items, int at, boolean[] used) {
    if (at == items.size()) return true;
    for (int i = 0; i < ingredients.size(); i++) {
      if (used[i] || !ingredients.get(i).test(items.get(at))) continue;
      used[i] = true;
      if (assign(items, at + 1, used)) return true;
      used[i] = false;
    }
    return false;
  }

  @Override public boolean matches(Input input, Level level) {
    return input.items().stream().filter(s -> !s.isEmpty()).count() == ingredients.size() && accepts(input.items());
  }

  @Override public ItemStack assemble(Input input, HolderLookup.Provider registries) { return result.copy(); }
  @Override public ItemStack getResultItem(HolderLookup.Provider registries) { return result; }
  @Override public NonNullList<Ingredient> getIngredients() { return ingredients; }
  @Override public RecipeSerializer<?> getSerializer() { return RecipeTypeRegistry.JAM_COOKING_SERIALIZER.get(); }
  @Override public RecipeType<?> getType() { return RecipeTypeRegistry.JAM_COOKING_TYPE.get(); }
}
