// Stand-in for Minecraft's ShapelessRecipe (plain working replacement; JSON "ingredients"/"result", type minecraft:crafting_shapeless).
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ShapelessRecipe implements CraftingRecipe {
  private final String group;
  private final ItemStack result;
  private final NonNullList<Ingredient> ingredients;

  public ShapelessRecipe(String group, ItemStack result, NonNullList<Ingredient> ingredients) {
    this.group = group; this.result = result; this.ingredients = ingredients;
  }

  @Override public NonNullList<Ingredient> getIngredients() { return ingredients; }
  @Override public ItemStack getResultItem(HolderLookup.Provider registries) { return result; }
  @Override public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) { return result.copy(); }
  @Override public String getGroup() { return group; }
  @Override public boolean canCraftInDimensions(int w, int h) { return w * h >= ingredients.size(); }
  @Override public RecipeSerializer<?> getSerializer() { return RecipeSerializer.SHAPELESS_RECIPE; }

  /** Every non-empty stack takes a different ingredient and every ingredient is taken. */
  @Override public boolean matches(CraftingInput input, Level level) {
    List<ItemStack> stacks = new ArrayList<>();
    for (ItemStack s : input.items()) if (!s.isEmpty()) stacks.add(s);
    if (stacks.size() != ingredients.size()) return false;
    return assign(stacks, 0, new boolean[ingredients.size()]);
  }

  private boolean assign(List<ItemStack> stacks, int i, boolean[] used) {
    if (i == stacks.size()) return true;
    for (int j = 0; j < used.length; j++) {
      if (used[j] || !ingredients.get(j).test(stacks.get(i))) continue;
      used[j] = true;
      if (assign(stacks, i + 1, used)) return true;
      used[j] = false;
    }
    return false;
  }

  public static class Serializer implements RecipeSerializer<ShapelessRecipe> {
    @Override public ShapelessRecipe fromJson(JsonObject json) {
      NonNullList<Ingredient> ings = NonNullList.create();
      for (var e : json.getAsJsonArray("ingredients")) {
        Ingredient i = Ingredient.fromJson(e);
        if (!i.isEmpty()) ings.add(i);
      }
      if (ings.isEmpty()) throw new JsonParseException("No ingredients for shapeless recipe");
      if (ings.size() > 9) throw new JsonParseException("Too many ingredients for shapeless recipe");
      String group = json.has("group") ? json.get("group").getAsString() : "";
      // No crafting book category is read or stored, unlike vanilla, which reads "category" and
      // defaults it to misc.
      return new ShapelessRecipe(group, ItemStack.fromJson(json.getAsJsonObject("result")), ings);
    }
  }
}
