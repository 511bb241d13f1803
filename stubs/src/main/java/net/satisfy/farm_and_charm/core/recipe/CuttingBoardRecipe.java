// Stand-in for Farm & Charm's CuttingBoardRecipe (small working replacement, read from JSON data).
package net.satisfy.farm_and_charm.core.recipe;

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
import net.satisfy.farm_and_charm.core.registry.RecipeTypeRegistry;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;

/** One item on the board, cut `chops` times, gives a result and byproducts. */
public class CuttingBoardRecipe implements Recipe<SingleRecipeInput> {
  private final Ingredient input;
  private final ItemStack result;
  private final List<ItemStack> byproducts;
  private final int chops;
  private final float experience;

  public CuttingBoardRecipe(Ingredient input, ItemStack result, List<ItemStack> byproducts, int chops, float experience) {
    this.input = input;
    this.result = result.copy();
    this.byproducts = byproducts.stream().map(ItemStack::copy).toList();
    this.chops = chops;
    this.experience = experience;
  }

  /** {"ingredient": ingredient, "result": stack, "byproducts": [stack...], "chops": n, "experience": f} */
  public static CuttingBoardRecipe fromJson(JsonObject json) {
    List<ItemStack> extra = new ArrayList<>();
    if (json.has("byproducts"))
      for (JsonElement e : json.getAsJsonArray("byproducts")) extra.add(ItemStack.fromJson(e.getAsJsonObject()));
    return new CuttingBoardRecipe(Ingredient.fromJson(json.get("ingredient")), ItemStack.fromJson(json.getAsJsonObject("result")),
        extra, json.has("chops") ? json.get("chops").getAsInt() : 1,
        json.has("experience") ? json.get("experience").getAsFloat() : 0f);
  }
  public ItemStack getResult() { return result.copy(); }
  public List<ItemStack> getByproducts() { return byproducts.stream().map(ItemStack::copy).toList(); }
  public int getChops() { return chops; }
  public float getExperience() { return experience; }

  @Override public boolean matches(SingleRecipeInput in, Level level) { return input.test(in.item()); }
  @Override public ItemStack assemble(SingleRecipeInput in, HolderLookup.Provider registries) { return result.copy(); }
  @Override public ItemStack getResultItem(HolderLookup.Provider registries) { return result; }
  @Override public NonNullList<Ingredient> getIngredients() { return NonNullList.withSize(1, input); }
  @Override public RecipeSerializer<?> getSerializer() { return RecipeTypeRegistry.CUTTING_BOARD_RECIPE_SERIALIZER.get(); }
  @Override public RecipeType<?> getType() { return RecipeTypeRegistry.CUTTING_BOARD_RECIPE_TYPE.get(); }
}
