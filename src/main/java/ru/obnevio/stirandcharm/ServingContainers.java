/*
 * Moves the cursor-carried stack into slot 6 of a serving container when valid accepts it.
 */
package ru.obnevio.stirandcharm;

import java.util.function.Predicate;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Serving containers can be pre-filled from the carried stack. */
public final class ServingContainers {
    public static void place(Player player, Container serving, boolean oneItem, Predicate<ItemStack> valid) {
        ItemStack carried = player.inventoryMenu.getCarried();
        if (carried.isEmpty() || !valid.test(carried)) return;
        ItemStack current = serving.getItem(6);
        if (!current.isEmpty() && !ItemStack.isSameItemSameComponents(current, carried)) return;
        // Room is the smaller max stack size minus what slot 6 holds: 10 carried, max 64 and 60 in
        // the slot move 4; oneItem moves at most one, and a full slot moves nothing.
        int capacity = Math.min(carried.getMaxStackSize(), serving.getMaxStackSize()) - current.getCount();
        int amount = Math.min(capacity, oneItem ? 1 : carried.getCount());
        if (amount <= 0) return;
        serving.setItem(6, carried.copyWithCount(current.getCount() + amount));
        carried.shrink(amount);
        player.inventoryMenu.setCarried(carried.isEmpty() ? ItemStack.EMPTY : carried);
        serving.setChanged();
        player.inventoryMenu.broadcastChanges();
    }

    private ServingContainers() {}
}
