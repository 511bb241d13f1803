/*
 * Describes the three supported appliances: which container slots hold their ingredients and
 * result, which recipe type supplies their recipes, which dish container a recipe needs, whether a
 * setting enables each one, and how scene slots map to grill slots for a facing.
 */
package ru.obnevio.stirandcharm;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.satisfy.farm_and_charm.core.recipe.RoasterRecipe;
import net.satisfy.farm_and_charm.core.registry.RecipeTypeRegistry;

public enum Appliance {
    /**
     * The numbers are input count, first input slot and result slot: the mincer uses slot 0 and
     * yields into 1, the stove reads slots 1 to 3 into 0, and the roaster reads 0 to 5 into 7.
     */
    MINCER("mincer", 1, 0, 1), STOVE("stove", 3, 1, 0), ROASTER("roaster", 6, 0, 7);

    public final String block;
    public final int inputs;
    public final int start;
    public final int output;

    Appliance(String block, int inputs, int start, int output) {
        this.block = block;
        this.inputs = inputs;
        this.start = start;
        this.output = output;
    }

    public List<? extends RecipeHolder<?>> recipes(Level level) {
        return switch (this) {
            case MINCER -> level.getRecipeManager().getAllRecipesFor(RecipeTypeRegistry.MINCER_RECIPE_TYPE.get());
            case STOVE -> level.getRecipeManager().getAllRecipesFor(RecipeTypeRegistry.STOVE_RECIPE_TYPE.get());
            case ROASTER -> level.getRecipeManager().getAllRecipesFor(RecipeTypeRegistry.ROASTER_RECIPE_TYPE.get());
        };
    }

    public ItemStack dish(Recipe<?> recipe) {
        // Only roaster recipes name a dish container; every other recipe gives an empty stack.
        return recipe instanceof RoasterRecipe roasterRecipe ? roasterRecipe.getContainer().copy() : ItemStack.EMPTY;
    }

    public boolean enabled() {
        return switch (this) {
            // The mincer is never enabled, whatever the settings hold.
            case MINCER -> false;
            case STOVE -> Settings.STOVE.get();
            case ROASTER -> Settings.ROASTER.get();
        };
    }

    /**
     * Maps scene slots 0 to 3 by facing; facing south, slot 0 becomes 3, facing west it becomes 2,
     * and any facing not listed keeps the slot as is.
     */
    public static int grillSlot(int sceneSlot, Direction facing) {
        return switch (facing) {
            case SOUTH -> 3 - sceneSlot;
            case WEST -> new int[]{2, 0, 3, 1}[sceneSlot];
            case EAST -> new int[]{1, 3, 0, 2}[sceneSlot];
            default -> sceneSlot;
        };
    }
}
