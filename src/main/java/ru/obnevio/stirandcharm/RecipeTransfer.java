/*
 * Plans moving a recipe's ingredients from a player's 36 inventory slots into a station's input
 * slots on copies of both, so nothing real changes unless the returned Plan is committed. It
 * rejects stray inputs, assigns one item to each ingredient by backtracking over station inputs
 * then player slots, moves the chosen player items in, and may fill dish slot 6. Any failure
 * returns empty.
 */
package ru.obnevio.stirandcharm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

/** Plans moving a recipe's ingredients from a player's inventory into a station. */
public final class RecipeTransfer {
    /**
     * commit overwrites every slot from the arrays, so changes made to either container after
     * planning are lost.
     */
    public record Plan(ItemStack[] player, ItemStack[] station) {
        public void commit(Inventory inventory, Container container) {
            for (int i = 0; i < player.length; i++) inventory.setItem(i, player[i]);
            for (int i = 0; i < station.length; i++) container.setItem(i, station[i]);
            inventory.setChanged();
            container.setChanged();
        }
    }

    public static Optional<Plan> plan(Inventory player, Container station, int input, boolean bowlLayout, List<Ingredient> recipe, ItemStack dish) {
        return plan(player, station, input, bowlLayout, recipe, dish, false);
    }

    public static Optional<Plan> plan(Inventory player, Container station, int input, boolean bowlLayout,
                                      List<Ingredient> recipe, ItemStack dish, boolean distinctSlots) {
        // Empty ingredients are dropped; needing more ingredients than input slots fails at once.
        var needed = recipe.stream().filter(ingredient -> !ingredient.isEmpty()).toList();
        if (needed.isEmpty() || needed.size() > input) return Optional.empty();
        ItemStack[] playerSlots = new ItemStack[36];
        ItemStack[] stationSlots = new ItemStack[station.getContainerSize()];
        for (int i = 0; i < playerSlots.length; i++) playerSlots[i] = player.getItem(i).copy();
        for (int i = 0; i < stationSlots.length; i++) stationSlots[i] = station.getItem(i).copy();
        // In bowl layout, station slot 4 must be empty.
        if (bowlLayout && !stationSlots[4].isEmpty()) return Optional.empty();
        for (int i = 0; i < input; i++) {
            ItemStack ingredient = stationSlots[i];
            // Items already in the inputs must each fit some ingredient, and in bowl layout must
            // hold exactly one.
            if (!ingredient.isEmpty() && (bowlLayout && ingredient.getCount() != 1 || needed.stream().noneMatch(need -> need.test(ingredient)))) return Optional.empty();
        }
        // Station inputs come first in supply, player slot i at index input + i, so the search
        // prefers items already placed.
        ItemStack[] supply = new ItemStack[input + playerSlots.length];
        for (int i = 0; i < input; i++) supply[i] = stationSlots[i];
        System.arraycopy(playerSlots, 0, supply, input, playerSlots.length);
        ArrayList<Ingredient> ingredients = new ArrayList<>(needed);
        // Scarcest ingredients are assigned first to keep the backtracking search short.
        ingredients.sort(Comparator.comparingInt(need -> (int) Arrays.stream(supply).filter(need::test).count()));
        // Each ingredient takes one item, so counts bound how often a slot is used.
        int[] available = Arrays.stream(supply).mapToInt(ItemStack::getCount).toArray();
        // With distinctSlots an occupied input can satisfy at most one ingredient.
        if (distinctSlots) for (int i = 0; i < input; i++) available[i] = Math.min(1, available[i]);
        int[] chosen = new int[supply.length];
        if (!assign(ingredients, 0, supply, available, chosen)) return Optional.empty();
        // These layouts reject a plan that leaves an occupied input unused.
        if (bowlLayout || distinctSlots) for (int i = 0; i < input; i++) if (!stationSlots[i].isEmpty() && chosen[i] == 0) return Optional.empty();
        for (int i = 0; i < 36; i++) if (chosen[input + i] > 0) {
            ItemStack moving = playerSlots[i].copyWithCount(chosen[input + i]);
            // Each moved item goes alone into the next empty input; items left over fail the plan.
            if (distinctSlots) {
                for (int slot = 0; slot < input && !moving.isEmpty(); slot++) {
                    if (stationSlots[slot].isEmpty()) {
                        stationSlots[slot] = moving.copyWithCount(1);
                        moving.shrink(1);
                    }
                }
                if (!moving.isEmpty()) return Optional.empty();
            } else if (!insert(stationSlots, 0, input, moving, bowlLayout ? 1 : 64)) return Optional.empty();
            playerSlots[i].shrink(chosen[input + i]);
        }
        if (!dish.isEmpty()) {
            // Slot 6 must already hold the dish, or it receives one item from the player's first
            // slot of that item.
            if (!stationSlots[6].isEmpty() && !ItemStack.isSameItemSameComponents(stationSlots[6], dish)) return Optional.empty();
            if (stationSlots[6].isEmpty()) {
                int found = -1;
                // This slot is found by item alone, though an occupied slot 6 must also match
                // components.
                for (int i = 0; i < 36; i++) if (playerSlots[i].is(dish.getItem())) { found = i; break; }
                if (found < 0) return Optional.empty();
                stationSlots[6] = playerSlots[found].copyWithCount(1);
                playerSlots[found].shrink(1);
            }
        }
        return Optional.of(new Plan(playerSlots, stationSlots));
    }

    /**
     * Depth-first search: for the ingredient at index, tries each slot with items left that passes
     * the test, reserves one item and recurses, undoing the reservation on failure. Example: A
     * fits only slot 3, holding one item, and B fits slots 3 and 5; A takes slot 3, so B falls to
     * slot 5.
     */
    private static boolean assign(List<Ingredient> needed, int index, ItemStack[] supply, int[] available, int[] chosen) {
        if (index == needed.size()) return true;
        for (int slot = 0; slot < supply.length; slot++) {
            if (available[slot] <= 0 || !needed.get(index).test(supply[slot])) continue;
            available[slot]--;
            chosen[slot]++;
            if (assign(needed, index + 1, supply, available, chosen)) return true;
            available[slot]++;
            chosen[slot]--;
        }
        return false;
    }

    /**
     * Tops up existing same-item stacks on the first pass and fills empty slots on the second,
     * each to at most slotLimit and the max stack size, shrinking stack as it goes. Example:
     * slotLimit 1 and 3 items fill three empty slots. Returns whether all of stack was placed.
     */
    private static boolean insert(ItemStack[] slots, int start, int end, ItemStack stack, int slotLimit) {
        for (int pass = 0; pass < 2; pass++) for (int i = start; i < end; i++) {
            ItemStack target = slots[i];
            if (pass == 0 && !target.isEmpty() && ItemStack.isSameItemSameComponents(target, stack)) {
                int amount = Math.min(stack.getCount(), Math.min(slotLimit, target.getMaxStackSize()) - target.getCount());
                if (amount > 0) {
                    target.grow(amount);
                    stack.shrink(amount);
                }
            } else if (pass == 1 && target.isEmpty()) {
                int amount = Math.min(stack.getCount(), Math.min(slotLimit, stack.getMaxStackSize()));
                slots[i] = stack.copyWithCount(amount);
                stack.shrink(amount);
            }
            if (stack.isEmpty()) return true;
        }
        return stack.isEmpty();
    }

    private RecipeTransfer() {}
}
