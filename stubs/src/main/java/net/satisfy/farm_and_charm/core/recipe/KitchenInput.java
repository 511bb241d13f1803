// Stand-in helper for Farm & Charm's cooking recipes (small working replacement: shapeless input and matching).
package net.satisfy.farm_and_charm.core.recipe;

import java.util.Arrays;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeInput;

/** The input slots of a kitchen block, in slot order (empty stacks included). */
public record KitchenInput(List<ItemStack> items) implements RecipeInput {
  @Override public ItemStack getItem(int index) { return items.get(index); }
  @Override public int size() { return items.size(); }

  /**
   * Which slot feeds each ingredient (one item each; a stack may feed several), or null when they
   * don't match. Every other non-empty slot must be a left-over empty container (bucket, glass bottle).
   */
  public int[] match(List<Ingredient> ingredients) { return match(ingredients, false); }

  /** As match(ingredients), but with distinct each slot feeds at most one ingredient. */
  public int[] match(List<Ingredient> ingredients, boolean distinct) {
    int[] slots = new int[ingredients.size()];
    int[] left = new int[items.size()];
    for (int i = 0; i < left.length; i++) left[i] = distinct ? Math.min(1, items.get(i).getCount()) : items.get(i).getCount();
    if (!assign(ingredients, 0, slots, left)) return null;
    for (int i = 0; i < items.size(); i++) {
      ItemStack stack = items.get(i);
      final int slot = i;
      if (!stack.isEmpty() && Arrays.stream(slots).noneMatch(s -> s == slot) && !stack.is(Items.BUCKET) && !stack.is(Items.GLASS_BOTTLE))
        return null;
    }
    return slots;
  }

  private boolean assign(List<Ingredient> ingredients, int n, int[] slots, int[] left) {
    if (n == ingredients.size()) return true;
    for (int i = 0; i < items.size(); i++) {
      if (left[i] <= 0 || items.get(i).isEmpty() || !ingredients.get(n).test(items.get(i))) continue;
      left[i]--;
      slots[n] = i;
      if (assign(ingredients, n + 1, slots, left)) return true;
      left[i]++;
    }
    return false;
  }

  /** Reads "ingredients": [ingredient...]. */
  public static NonNullList<Ingredient> ingredients(JsonObject json) {
    NonNullList<Ingredient> out = NonNullList.create();
    for (JsonElement e : json.getAsJsonArray("ingredients")) out.add(Ingredient.fromJson(e));
    return out;
  }

  /** Reads an optional stack field; EMPTY when absent. */
  public static ItemStack stack(JsonObject json, String key) {
    return json.has(key) ? ItemStack.fromJson(json.getAsJsonObject(key)) : ItemStack.EMPTY;
  }

  public static float experience(JsonObject json) {
    return json.has("experience") ? json.get("experience").getAsFloat() : 0f;
  }
}
