// Stand-in for Farm & Charm's CuttingBoardAssemblyRecipe (small working replacement, read from JSON data).
package net.satisfy.farm_and_charm.core.recipe;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.satisfy.farm_and_charm.core.registry.RecipeTypeRegistry;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.level.Level;

/**
 * Layers stacked on the board (base ingredients, bottom to top) make a dish; an optional finisher
 * (a vessel such as a bowl) is one more ingredient, used up per dish.
 */
public class CuttingBoardAssemblyRecipe implements Recipe<CuttingBoardAssemblyRecipe.Input> {
  public record Input(List<ItemStack> items) implements RecipeInput {
    public Input { items = List.copyOf(items); }
    @Override public ItemStack getItem(int i) { return items.get(i); }
    @Override public int size() { return items.size(); }
  }

  private final List<Ingredient> base;
  private final Optional<Ingredient> finisher;
  private final ItemStack result;
  private final boolean ordered;

  public CuttingBoardAssemblyRecipe(List<Ingredient> base, Optional<Ingredient> finisher, ItemStack result, boolean ordered) {
    this.base = List.copyOf(base);
    this.finisher = finisher;
    this.result = result.copy();
    this.ordered = ordered;
  }

  /** {"ingredients": [ingredient...], "finisher": ingredient?, "result": stack, "ordered": bool} */
  public static CuttingBoardAssemblyRecipe fromJson(JsonObject json) {
    List<Ingredient> layers = new ArrayList<>();
    for (JsonElement e : json.getAsJsonArray("ingredients")) layers.add(Ingredient.fromJson(e));
    Optional<Ingredient> finisher = json.has("finisher") ? Optional.of(Ingredient.fromJson(json.get("finisher"))) : Optional.empty();
    return new CuttingBoardAssemblyRecipe(layers, finisher, ItemStack.fromJson(json.getAsJsonObject("result")),
        !json.has("ordered") || json.get("ordered").getAsBoolean());
  }

  public List<Ingredient> getBaseIngredients() { return base; }
  public Optional<Ingredient> getFinisher() { return finisher; }
  public boolean isOrdered() { return ordered; }
  public ItemStack getResult() { return result.copy(); }

  /** Base ingredients, then the finisher as the last one. */
  @Override public NonNullList<Ingredient> getIngredients() {
    List<Ingredient> all = new ArrayList<>(base);
    finisher.ifPresent(all::add);
    NonNullList<Ingredient> list = NonNullList.withSize(all.size(), all.get(0));
    for (int i = 0; i < all.size(); i++) list.set(i, all.get(i));
    return list;
  }

  /** The layers so far (empty stacks ignored) can still grow into this dish. */
  public boolean accepts(List<ItemStack> layers) {
    List<ItemStack> items = layers.stream().filter(s -> !s.isEmpty()).toList();
    List<Ingredient> all = getIngredients();
    if (items.size() > all.size()) return false;
    if (ordered) {
      for (int i = 0; i < items.size(); i++) if (!all.get(i).test(items.get(i))) return false;
      return true;
    }
    // Unordered: the base part takes distinct base ingredients; anything past it is the finisher.
    int n = Math.min(items.size(), base.size());
    for (int i = n; i < items.size(); i++) if (finisher.isEmpty() || !finisher.get().test(items.get(i))) return false;
    return assign(items.subList(0, n), 0, new boolean[base.size()]);
  }

  private boolean assign(List<ItemStack> items, int at, boolean[] used) {
    if (at == items.size()) return true;
    for (int i = 0; i < base.size(); i++) {
      if (used[i] || !base.get(i).test(items.get(at))) continue;
      used[i] = true;
      if (assign(items, at + 1, used)) return true;
      used[i] = false;
    }
    return false;
  }

  @Override public boolean matches(Input input, Level level) {
    return input.size() == getIngredients().size() && input.items().stream().noneMatch(ItemStack::isEmpty) && accepts(input.items());
  }

  @Override public ItemStack assemble(Input input, HolderLookup.Provider registries) { return result.copy(); }
  @Override public ItemStack getResultItem(HolderLookup.Provider registries) { return result; }
  @Override public RecipeSerializer<?> getSerializer() { return RecipeTypeRegistry.CUTTING_BOARD_ASSEMBLY_RECIPE_SERIALIZER.get(); }
  @Override public RecipeType<?> getType() { return RecipeTypeRegistry.CUTTING_BOARD_ASSEMBLY_RECIPE_TYPE.get(); }
}
