// Stand-in for Minecraft's ShapedRecipe (plain working replacement; JSON "pattern"/"key"/"result", type minecraft:crafting_shaped).
package net.minecraft.world.item.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ShapedRecipe implements CraftingRecipe {
  private final String group;
  private final int width, height;
  private final NonNullList<Ingredient> ingredients;
  private final ItemStack result;
  private final boolean showNotification;

  public ShapedRecipe(String group, int width, int height, NonNullList<Ingredient> ingredients, ItemStack result, boolean showNotification) {
    if (ingredients.size() != width * height) throw new IllegalArgumentException("Pattern size mismatch");
    this.group = group; this.width = width; this.height = height;
    this.ingredients = ingredients; this.result = result; this.showNotification = showNotification;
  }

  public int getWidth() { return width; }
  public int getHeight() { return height; }
  @Override public NonNullList<Ingredient> getIngredients() { return ingredients; }
  @Override public ItemStack getResultItem(HolderLookup.Provider registries) { return result; }
  @Override public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) { return result.copy(); }
  @Override public String getGroup() { return group; }
  @Override public boolean showNotification() { return showNotification; }
  @Override public boolean canCraftInDimensions(int w, int h) { return w >= width && h >= height; }
  @Override public RecipeSerializer<?> getSerializer() { return RecipeSerializer.SHAPED_RECIPE; }

  @Override public boolean matches(CraftingInput input, Level level) {
    for (int ox = 0; ox + width <= input.width(); ox++)
      for (int oy = 0; oy + height <= input.height(); oy++)
        if (matchesAt(input, ox, oy, false) || matchesAt(input, ox, oy, true)) return true;
    return false;
  }

  private boolean matchesAt(CraftingInput input, int ox, int oy, boolean mirrored) {
    for (int x = 0; x < input.width(); x++)
      for (int y = 0; y < input.height(); y++) {
        int px = x - ox, py = y - oy;
        ItemStack s = input.getItem(x, y);
        if (px < 0 || py < 0 || px >= width || py >= height) {
          if (!s.isEmpty()) return false;
        } else {
          Ingredient ing = ingredients.get((mirrored ? width - 1 - px : px) + py * width);
          if (!ing.test(s)) return false;
        }
      }
    return true;
  }

  public static class Serializer implements RecipeSerializer<ShapedRecipe> {
    @Override public ShapedRecipe fromJson(JsonObject json) {
      JsonArray rows = json.getAsJsonArray("pattern");
      List<String> pattern = new ArrayList<>();
      for (var r : rows) pattern.add(r.getAsString());
      // No size checks are made: Minecraft rejects patterns over three rows or three columns and
      // rows of unequal width, while this code pads short rows with spaces.
      if (pattern.isEmpty()) throw new JsonParseException("Empty pattern");
      // shrink to the used box, as vanilla does
      int top = Integer.MAX_VALUE, bottom = -1, left = Integer.MAX_VALUE, right = -1;
      for (int y = 0; y < pattern.size(); y++)
        for (int x = 0; x < pattern.get(y).length(); x++)
          if (pattern.get(y).charAt(x) != ' ') {
            top = Math.min(top, y); bottom = Math.max(bottom, y); left = Math.min(left, x); right = Math.max(right, x);
          }
      if (bottom < 0) throw new JsonParseException("Pattern without ingredients");
      Map<Character, Ingredient> key = new HashMap<>();
      JsonObject k = json.getAsJsonObject("key");
      // Only the first character of each key is used, and keys absent from the pattern are
      // accepted; Minecraft rejects keys that are not one character, the space key, and unused
      // keys.
      for (var e : k.entrySet()) key.put(e.getKey().charAt(0), Ingredient.fromJson(e.getValue()));
      int w = right - left + 1, h = bottom - top + 1;
      NonNullList<Ingredient> ings = NonNullList.withSize(w * h, Ingredient.EMPTY);
      for (int y = 0; y < h; y++)
        for (int x = 0; x < w; x++) {
          String row = pattern.get(top + y);
          char c = left + x < row.length() ? row.charAt(left + x) : ' ';
          if (c == ' ') continue;
          Ingredient ing = key.get(c);
          if (ing == null) throw new JsonParseException("Pattern symbol '" + c + "' not in key");
          ings.set(x + y * w, ing);
        }
      String group = json.has("group") ? json.get("group").getAsString() : "";
      boolean notify = !json.has("show_notification") || json.get("show_notification").getAsBoolean();
      return new ShapedRecipe(group, w, h, ings, ItemStack.fromJson(json.getAsJsonObject("result")), notify);
    }
  }
}
