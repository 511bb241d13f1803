/*
 * Delivers outputs all-or-nothing by simulating insertion on copies of the 36 main slots. `insert`
 * is applied to one plan array in sequence, so outputs compete for the same space. `commit` writes
 * the finished plan back only after every output has fit.
 */
package ru.obnevio.stirandcharm;

import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Plans and commits item delivery into the player's 36 main inventory slots. */
public final class InventoryDelivery {
    public static ItemStack[] copy(Player player) {
        var result = new ItemStack[36];
        for (int i = 0; i < 36; i++) result[i] = player.getInventory().getItem(i).copy();
        return result;
    }

    /**
     * Mutates `inventory` in place. On a false result the array may already be partly filled, so
     * callers drop it rather than commit it.
     */
    public static boolean insert(ItemStack[] inventory, ItemStack offered) {
        var rest = offered.copy();
        for (var stack : inventory) {
            if (stack.isEmpty() || !ItemStack.isSameItemSameComponents(stack, rest)) continue;
            // Matching stacks are topped up first: offering 40 into a slot of 50 with a maximum of
            // 64 adds 14 and carries 26 on.
            int add = Math.min(rest.getCount(), Math.max(0, stack.getMaxStackSize() - stack.getCount()));
            stack.grow(add);
            rest.shrink(add);
            if (rest.isEmpty()) return true;
        }
        for (int i = 0; i < inventory.length && !rest.isEmpty(); i++) {
            if (!inventory[i].isEmpty()) continue;
            // Empty slots take at most one full stack each, so 100 of an item with a maximum of 64
            // fills one slot with 64 and the next with 36.
            int add = Math.min(rest.getCount(), rest.getMaxStackSize());
            inventory[i] = rest.split(add);
        }
        return rest.isEmpty();
    }

    public static boolean fits(Player player, List<ItemStack> outputs) {
        var planned = copy(player);
        for (var output : outputs) if (!insert(planned, output)) return false;
        return true;
    }

    /** Gives all outputs, or nothing if they do not all fit. */
    public static boolean give(Player player, List<ItemStack> outputs) {
        var planned = copy(player);
        for (var output : outputs) {
            if (!insert(planned, output)) {
                return false;
            }
        }
        // Reached only when every output fit, so a failed delivery leaves the real inventory
        // unchanged.
        commit(player, planned);
        return true;
    }

    public static void commit(Player player, ItemStack[] planned) {
        // All 36 slots are overwritten from the plan, including ones the delivery did not touch.
        for (int i = 0; i < 36; i++) player.getInventory().setItem(i, planned[i]);
        player.getInventory().setChanged();
        // Marks the inventory changed and broadcasts the menu so the new contents reach the
        // client.
        player.inventoryMenu.broadcastChanges();
    }

    private InventoryDelivery() {}
}
