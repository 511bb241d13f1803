/*
 * Hands out the meals in a cooking container's slot 7, where up to the meal count are unserved and
 * each of those costs one vessel of the MealVessel item, while the rest come free. collect fills
 * the inventory, serveFromHand spends the held vessel, and remove pays from slot 6. Each lowers
 * the unserved count by the vessels it spends, and publish mirrors that count and the vessel's
 * registry id into station state.
 */
package ru.obnevio.stirandcharm;

import com.pockyl.diegesis.api.station.StationContext;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.satisfy.farm_and_charm.core.block.entity.RoasterBlockEntity;
import net.satisfy.farm_and_charm.core.recipe.RoasterRecipe;

/**
 * Meal dispensing from Farm &amp; Charm cooking containers: pull any amount or fill the held vessel
 * with one portion.
 */
public final class MealServing {
    public static void publish(StationContext ctx) {
        var tag = ctx.state().data();
        int pending = ctx.blockEntity() instanceof MealVessel vessel ? vessel.handily$unserved() : 0;
        int meal = ctx.blockEntity() instanceof Container c ? c.getItem(7).getCount() : 0;
        // Clamps to 0..meal count: 5 unserved with 3 meals publishes 3.
        pending = Math.max(0, Math.min(pending, meal));
        String vessel = ctx.blockEntity() instanceof MealVessel v && !v.handily$vessel().isEmpty() ? BuiltInRegistries.ITEM.getKey(v.handily$vessel().getItem()).toString() : "";
        // Writes only when a value differs, so unchanged data is not re-set.
        if (tag.getInt("unserved") != pending || !tag.getString("vessel").equals(vessel)) {
            tag.putInt("unserved", pending);
            tag.putString("vessel", vessel);
            ctx.state().setData(tag);
        }
    }

    /**
     * The candlelight cooking_pot needs both its own setting and the pot setting; roasters use the
     * roaster setting, anything else the pot setting.
     */
    public static boolean enabled(Object be) {
        if (be instanceof BlockEntity block) {
            var key = BuiltInRegistries.BLOCK.getKey(block.getBlockState().getBlock());
            if (key.getNamespace().equals("candlelight") && key.getPath().equals("cooking_pot")) return Settings.CANDLELIGHT.get() && Settings.POT.get();
        }
        return be instanceof RoasterBlockEntity ? Settings.ROASTER.get() : Settings.POT.get();
    }

    /**
     * The copy keeps callers from changing the recipe's own stack.
     */
    public static ItemStack dish(Recipe<?> recipe) {
        return recipe instanceof RoasterRecipe roaster ? roaster.getContainer().copy() : KitchenRecipes.dish(recipe).copy();
    }

    /**
     * Matches by item alone against the dish of every recipe KitchenRecipes.all returns.
     */
    public static boolean acceptsVessel(Level level, ItemStack stack) {
        return KitchenRecipes.all(level, false).stream().map(recipe -> KitchenRecipes.dish(recipe.value())).anyMatch(dish -> matches(stack, dish));
    }

    public static boolean servingInHand(Player player, BlockPos pos) {
        if (player == null) return false;
        var be = player.level().getBlockEntity(pos);
        return be instanceof Container c && (be instanceof MealVessel && enabled(be) && canServeFromHand(player, c));
    }

    /**
     * Same clamp as publish; callers must check for MealVessel before this cast.
     */
    private static int pending(Container c) {
        return Math.max(0, Math.min(((MealVessel) c).handily$unserved(), c.getItem(7).getCount()));
    }

    /**
     * Compares item type only; an empty stack on either side never matches.
     */
    private static boolean matches(ItemStack stack, ItemStack vessel) {
        return !stack.isEmpty() && !vessel.isEmpty() && stack.is(vessel.getItem());
    }

    /**
     * Slots 0 to 35 are the hotbar and main grid, without armor or offhand.
     */
    private static int matching(Player player, ItemStack vessel) {
        int count = 0;
        for (int i = 0; i < 36; i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (matches(stack, vessel)) count += stack.getCount();
        }
        return count;
    }

    /**
     * Counts meal items the inventory could take after consumed vessels are removed front to back,
     * without changing it: an emptied slot adds a full meal stack, and a partly used one is judged
     * as a reduced copy. Example: meal max 16, consumed 2, a slot of 2 bowls adds 16, while one of
     * 3 adds nothing.
     */
    private static int capacity(Player player, ItemStack meal, ItemStack vessel, int consumed) {
        int capacity = 0;
        int left = consumed;
        for (int i = 0; i < 36; i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (left > 0 && matches(stack, vessel)) {
                int used = Math.min(left, stack.getCount());
                left -= used;
                if (used == stack.getCount()) {
                    capacity += meal.getMaxStackSize();
                    continue;
                }
                stack = stack.copyWithCount(stack.getCount() - used);
            }
            if (stack.isEmpty()) capacity += meal.getMaxStackSize();
            else if (ItemStack.isSameItemSameComponents(stack, meal)) capacity += Math.max(0, meal.getMaxStackSize() - stack.getCount());
        }
        return capacity;
    }

    /**
     * Removes up to amount vessels in slot order, stopping early if fewer exist.
     */
    private static void consumeInventory(Player player, ItemStack vessel, int amount) {
        int left = amount;
        for (int i = 0; i < 36 && left > 0; i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (matches(stack, vessel)) {
                int used = Math.min(left, stack.getCount());
                stack.shrink(used);
                left -= used;
                if (stack.isEmpty()) player.getInventory().setItem(i, ItemStack.EMPTY);
            }
        }
    }

    public static int collect(Player player, Container c, boolean one, boolean shift) {
        return collect(player, c, one, shift, ignored -> {});
    }

    /**
     * Moves one meal per pass, up to 64 passes with shift, and returns the count moved. A pass
     * ends the loop on an empty slot 7, a paid meal with no vessel, or no room, before changing
     * anything.
     */
    public static int collect(Player player, Container c, boolean one, boolean shift, Consumer<ItemStack> beforeDelivery) {
        if (!(c instanceof MealVessel)) return 0;
        int count = 0;
        do {
            ItemStack output = c.getItem(7);
            ItemStack vessel = ((MealVessel) c).handily$vessel();
            if (output.isEmpty()) break;
            int pending = pending(c);
            // A vessel is owed only once free meals run out: with 4 meals and 2 unserved, two free
            // passes come before two paid ones.
            boolean paid = pending >= output.getCount() && !vessel.isEmpty();
            var carried = player.inventoryMenu.getCarried();
            ItemStack[] planned = InventoryDelivery.copy(player);
            // -1: carried stack, -2: the station's vessel slot, -3: no vessel found
            int source = -3;
            // Vessel sources in order: carried stack, station slot 6, selected hotbar slot, then
            // the first match in the inventory.
            if (paid) {
                if (matches(carried, vessel)) source = -1;
                else if (matches(c.getItem(6), vessel)) source = -2;
                else {
                    int slot = player.getInventory().selected;
                    if (matches(planned[slot], vessel)) source = slot;
                    else for (int i = 0; i < 36; i++) if (matches(planned[i], vessel)) {
                        source = i;
                        break;
                    }
                }
                if (source == -3) break;
                // Shrinking the planned vessel first can free a slot for the meal.
                if (source >= 0) planned[source].shrink(1);
            }
            if (!InventoryDelivery.insert(planned, output.copyWithCount(1))) break;
            beforeDelivery.accept(output.copyWithCount(1));
            // Real vessels are spent only after the planned insert succeeded.
            if (paid && source == -1) {
                carried.shrink(1);
                player.inventoryMenu.setCarried(carried.isEmpty() ? ItemStack.EMPTY : carried);
            }
            if (paid && source == -2) {
                var bowl = c.getItem(6);
                bowl.shrink(1);
                c.setItem(6, bowl.isEmpty() ? ItemStack.EMPTY : bowl);
            }
            // Each pass removes one meal, and one unserved count only when paid.
            output.shrink(1);
            c.setItem(7, output.isEmpty() ? ItemStack.EMPTY : output);
            ((MealVessel) c).handily$unserved(pending - (paid ? 1 : 0));
            InventoryDelivery.commit(player, planned);
            c.setChanged();
            count++;
        } while (shift && count < 64);
        return count;
    }

    /**
     * With free meals left the held vessel is kept, so one meal of room is needed; when all are
     * unserved, a single held vessel is swapped for the meal, while more than one again needs
     * room.
     */
    public static boolean canServeFromHand(Player player, Container c) {
        if (!(c instanceof MealVessel)) return false;
        ItemStack output = c.getItem(7);
        ItemStack vessel = ((MealVessel) c).handily$vessel();
        ItemStack carried = player.getMainHandItem();
        if (output.isEmpty() || vessel.isEmpty() || !matches(carried, vessel)) return false;
        int pending = pending(c);
        if (output.getCount() > pending) return capacity(player, output, vessel, 0) >= 1;
        return carried.getCount() == 1 || capacity(player, output, vessel, 0) >= 1;
    }

    /**
     * Spends one held vessel when no meals are free; if it was the last, the meal takes its place
     * in hand, else it goes to the inventory and whatever Inventory.add cannot store is dropped.
     */
    public static int serveFromHand(Player player, Container c) {
        if (!canServeFromHand(player, c)) return 0;
        var vessel = (MealVessel) c;
        ItemStack output = c.getItem(7);
        ItemStack carried = player.getMainHandItem();
        int pending = pending(c);
        int free = Math.max(0, output.getCount() - pending);
        boolean replace = (free == 0);
        boolean holdResult = replace && carried.getCount() == 1;
        if (replace) {
            carried.shrink(1);
            player.setItemInHand(InteractionHand.MAIN_HAND, carried.isEmpty() ? ItemStack.EMPTY : carried);
        }
        ItemStack result = output.copyWithCount(1);
        output.shrink(1);
        c.setItem(7, output.isEmpty() ? ItemStack.EMPTY : output);
        vessel.handily$unserved(pending - (replace ? 1 : 0));
        if (holdResult) {
            player.setItemInHand(InteractionHand.MAIN_HAND, result);
        } else {
            player.getInventory().add(result);
            if (!result.isEmpty()) player.drop(result, false);
        }
        c.setChanged();
        player.getInventory().setChanged();
        player.inventoryMenu.broadcastChanges();
        return 1;
    }

    /**
     * Free meals cost nothing; each further meal spends one matching vessel from slot 6, so the
     * request shrinks to what slot 6 can pay. Example: 5 meals, 3 unserved, 1 bowl, amount 5 gives
     * free 2, consume 3 cut to 1, so 3 meals come out and unserved falls to 2.
     */
    public static ItemStack remove(Container c, int amount) {
        if (!(c instanceof MealVessel)) return ItemStack.EMPTY;
        ItemStack output = c.getItem(7);
        ItemStack vessel = ((MealVessel) c).handily$vessel();
        if (output.isEmpty()) return ItemStack.EMPTY;
        int pending = pending(c);
        int free = Math.max(0, output.getCount() - pending);
        int bowls = matches(c.getItem(6), vessel) ? c.getItem(6).getCount() : 0;
        int requested = Math.min(Math.max(0, amount), output.getCount());
        int consume = Math.max(0, requested - free);
        if (consume > bowls) {
            requested = free + bowls;
            consume = bowls;
        }
        if (requested <= 0) return ItemStack.EMPTY;
        if (consume > 0) {
            var bowl = c.getItem(6);
            bowl.shrink(consume);
            c.setItem(6, bowl.isEmpty() ? ItemStack.EMPTY : bowl);
        }
        ItemStack result = output.split(requested);
        ((MealVessel) c).handily$unserved(pending - consume);
        c.setItem(7, output.isEmpty() ? ItemStack.EMPTY : output);
        c.setChanged();
        return result;
    }

    private MealServing() {}
}
