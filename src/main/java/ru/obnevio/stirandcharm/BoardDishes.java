/*
 * Links recipes to flat lists of single items. needs drops empty ingredient slots, accepts checks
 * whether items can take distinct ingredients, and make turns a full item list into a Meal.
 * crafting picks candidate crafting recipes. Assembly recipes in make use their own matching.
 * Crafting recipes get the items sorted into ingredient order and rebuilt into a grid, which the
 * recipe then matches and assembles, keeping its non-empty remaining items.
 */
package ru.obnevio.stirandcharm;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.CakeBlock;
import net.satisfy.farm_and_charm.core.recipe.CuttingBoardAssemblyRecipe;
import net.satisfy.foundation.food.IngredientEffectFoodBlock;

public final class BoardDishes {
    public static List<RecipeHolder<?>> crafting(Level level) {
        // Keeps recipes in the one checked namespace that are not special and have at least two
        // non-empty ingredients. The result must be food, or a block item whose block is a cake or
        // a food block.
        return level.getRecipeManager().getAllRecipesFor(RecipeType.CRAFTING).stream()
            .filter(h -> h.id().getNamespace().equals("farm_and_charm"))
            .filter(h -> !h.value().isSpecial() && h.value().getIngredients().stream().filter(i -> !i.isEmpty()).count() >= 2)
            .filter(h -> {
                ItemStack out = h.value().getResultItem(level.registryAccess());
                if (out.has(DataComponents.FOOD)) {
                    return true;
                }
                Item item = out.getItem();
                return (item instanceof BlockItem b) && (b.getBlock() instanceof CakeBlock || b.getBlock() instanceof IngredientEffectFoodBlock);
            })
            .<RecipeHolder<?>>map(h -> h)
            .toList();
    }

    public static List<Ingredient> needs(Recipe<?> recipe) {
        return recipe.getIngredients().stream().filter(i -> !i.isEmpty()).toList();
    }

    /**
     * Non-assembly recipes accept up to as many items as they have ingredients, each item taking a
     * distinct ingredient. A partial list, or an empty one, can pass.
     */
    public static boolean accepts(Recipe<?> recipe, List<ItemStack> items) {
        if (recipe instanceof CuttingBoardAssemblyRecipe assembly) {
            return assembly.accepts(items);
        }
        List<Ingredient> needs = needs(recipe);
        return items.size() <= needs.size() && assign(items, 0, needs, new boolean[needs.size()]);
    }

    /**
     * Backtracking: item at takes the first unused ingredient that leads to a full match, and the
     * slot is freed again on failure.
     */
    private static boolean assign(List<ItemStack> items, int at, List<Ingredient> needs, boolean[] used) {
        if (at == items.size()) {
            return true;
        }
        for (int i = 0; i < needs.size(); i++) {
            if (!used[i] && needs.get(i).test(items.get(at))) {
                used[i] = true;
                if (assign(items, at + 1, needs, used)) {
                    return true;
                }
                used[i] = false;
            }
        }
        return false;
    }

    public record Meal(ItemStack result, List<ItemStack> remainders) {}

    public static Optional<Meal> make(Level level, Recipe<?> recipe, List<ItemStack> items) {
        // The item count must equal the ingredient count. Non-assembly recipes must also pass
        // accepts, which at equal counts means a one-to-one match.
        if (items.size() != needs(recipe).size() || !(recipe instanceof CuttingBoardAssemblyRecipe) && !accepts(recipe, items)) {
            return Optional.empty();
        }
        if (recipe instanceof CuttingBoardAssemblyRecipe assembly) {
            // Unordered assembly input is rearranged into ingredient order before the Input is
            // built. Ordered input is used as given.
            if (!assembly.isOrdered()) {
                ArrayList<ItemStack> sorted = new ArrayList<>();
                if (!order(needs(assembly), 0, items, new boolean[items.size()], sorted)) {
                    return Optional.empty();
                }
                items = sorted;
            }
            CuttingBoardAssemblyRecipe.Input input = new CuttingBoardAssemblyRecipe.Input(items);
            return assembly.matches(input, level)
                    ? Optional.of(new Meal(assembly.assemble(input, level.registryAccess()), List.of()))
                    : Optional.empty();
        }
        if (!(recipe instanceof CraftingRecipe crafting)) {
            return Optional.empty();
        }
        ArrayList<ItemStack> sorted = new ArrayList<>();
        if (!order(needs(recipe), 0, items, new boolean[items.size()], sorted)) {
            return Optional.empty();
        }
        // Shapeless recipes get a 3×3 grid, while shaped ones use their own size.
        int w = recipe instanceof ShapedRecipe shaped ? shaped.getWidth() : 3;
        int h = recipe instanceof ShapedRecipe shaped ? shaped.getHeight() : 3;
        ArrayList<ItemStack> grid = new ArrayList<>();
        int index = 0;
        // Empty pattern slots get EMPTY, and the others take the sorted items in turn. This lines
        // up because needs keeps the ingredient order. Example: the pattern [bread, empty, meat]
        // gives the grid [bread, EMPTY, meat].
        if (recipe instanceof ShapedRecipe) {
            for (Ingredient ingredient : recipe.getIngredients()) {
                grid.add(ingredient.isEmpty() ? ItemStack.EMPTY : sorted.get(index++).copyWithCount(1));
            }
        } else {
            for (ItemStack stack : sorted) {
                grid.add(stack.copyWithCount(1));
            }
            // Shapeless items are padded with EMPTY to nine slots.
            while (grid.size() < 9) {
                grid.add(ItemStack.EMPTY);
            }
        }
        CraftingInput input = CraftingInput.of(w, h, grid);
        if (!crafting.matches(input, level)) {
            return Optional.empty();
        }
        return Optional.of(new Meal(
            crafting.assemble(input, level.registryAccess()),
            crafting.getRemainingItems(input).stream().filter(s -> !s.isEmpty()).toList()
        ));
    }

    /**
     * The reverse of assign: each ingredient in turn takes the first unused item it accepts, with
     * backtracking. sorted ends up holding the items in ingredient order.
     */
    private static boolean order(List<Ingredient> needs, int at, List<ItemStack> items, boolean[] used, List<ItemStack> sorted) {
        if (at == needs.size()) {
            return true;
        }
        for (int i = 0; i < items.size(); i++) {
            if (used[i] || !needs.get(at).test(items.get(i))) {
                continue;
            }
            used[i] = true;
            sorted.add(items.get(i));
            if (order(needs, at + 1, items, used, sorted)) {
                return true;
            }
            used[i] = false;
            // The last pick is undone so that sorted matches the current depth.
            sorted.removeLast();
        }
        return false;
    }

    private BoardDishes() {
    }
}
