// Stand-in for Minecraft's Recipe (plain working replacement).
package net.minecraft.world.item.crafting;

import java.util.Optional;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<T extends RecipeInput> {
  boolean matches(T input, Level level);
  ItemStack assemble(T input, HolderLookup.Provider registries);
  ItemStack getResultItem(HolderLookup.Provider registries);
  RecipeSerializer<?> getSerializer();
  RecipeType<?> getType();

  /**
   * This defaults to true here, while in Minecraft's Recipe it is abstract, so each recipe must
   * state its own dimension rule.
   */
  default boolean canCraftInDimensions(int width, int height) { return true; }
  default NonNullList<Ingredient> getIngredients() { return NonNullList.create(); }
  default boolean isSpecial() { return false; }
  default boolean showNotification() { return true; }
  default String getGroup() { return ""; }

  /** One entry per input slot: the item's crafting remainder, or EMPTY. */
  default NonNullList<ItemStack> getRemainingItems(T input) {
    NonNullList<ItemStack> out = NonNullList.withSize(input.size(), ItemStack.EMPTY);
    for (int i = 0; i < out.size(); i++) {
      Item item = input.getItem(i).getItem();
      if (item.hasCraftingRemainingItem()) out.set(i, new ItemStack(item.getCraftingRemainingItem()));
    }
    return out;
  }

  /** Not vanilla: the project reads it through Recipe<?> (only CuttingBoardAssemblyRecipe has one). */
  default Optional<Ingredient> getFinisher() { return Optional.empty(); }
}
