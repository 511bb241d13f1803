package ru.obnevio.stirandcharm;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.satisfy.farm_and_charm.core.recipe.CookingPotRecipe;
import net.satisfy.farm_and_charm.core.recipe.CraftingBowlRecipe;
import net.satisfy.farm_and_charm.core.registry.RecipeTypeRegistry;

/**
 * Looks recipes up by the machine that cooks them.
 *
 * <p>The pot cooks {@code CookingPotRecipe}, the bowl {@code CraftingBowlRecipe}, and each answers
 * to its own recipe type.</p>
 */
public final class KitchenRecipes {

    /** Every recipe of the machine. */
    public static List<? extends RecipeHolder<?>> all(Level level, boolean bowl) {
        return bowl
                ? level.getRecipeManager().getAllRecipesFor(RecipeTypeRegistry.CRAFTING_BOWL_RECIPE_TYPE.get())
                : level.getRecipeManager().getAllRecipesFor(RecipeTypeRegistry.COOKING_POT_RECIPE_TYPE.get());
    }

    /**
     * The serving dish a pot recipe requires, or empty when it requires none.
     */
    public static ItemStack dish(Recipe<?> recipe) {
        // Only pot recipes that require a container name a dish. Bowl recipes always give empty.
        return recipe instanceof CookingPotRecipe pot && pot.isContainerRequired()
                ? pot.getContainerItem() : ItemStack.EMPTY;
    }

    /** The result as the machine hands it over, with the bowl's output count applied. */
    public static ItemStack result(Level level, Recipe<?> recipe) {
        // The copy keeps the count change off the recipe's own result stack.
        ItemStack stack = recipe.getResultItem(level.registryAccess()).copy();
        // The bowl's output count replaces the stack count, e.g. a result of 1 with an output
        // count of 3 yields 3.
        if (recipe instanceof CraftingBowlRecipe bowl) stack.setCount(bowl.getOutputCount());
        return stack;
    }

    /**
     * Static lookups only; never instantiated.
     */
    private KitchenRecipes() {
    }
}
