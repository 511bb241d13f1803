/*
 * Builds one "arrival" effect payload for a player's delivery and sends it through the station
 * context. For each non-empty output it records a one-item copy and how many matching items the
 * player's 36 main slots hold at call time, plus the effect duration in seconds.
 */
package ru.obnevio.stirandcharm;

import com.pockyl.diegesis.api.station.StationContext;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Sends the arrival effect with each output and how many of it the player already holds. */
public final class DeliveryPresentation {
    public static void before(StationContext context, Player player, List<ItemStack> outputs, float seconds) {
        var payload = new CompoundTag();
        payload.putUUID("player", player.getUUID());
        payload.putFloat("seconds", seconds);
        var items = new ListTag();
        for (var output : outputs) {
            if (output.isEmpty()) continue;
            var entry = new CompoundTag();
            // The stack is saved with count 1, so the entry describes the item and its components,
            // while amounts are carried separately.
            entry.put("item", output.copyWithCount(1).save(context.level().registryAccess()));
            int before = 0;
            // Only the 36 main inventory slots are counted, and stacks must match both item and
            // components. Two outputs of the same item each get an entry with the same count.
            for (int i = 0; i < 36; i++) {
                var stack = player.getInventory().getItem(i);
                if (ItemStack.isSameItemSameComponents(stack, output)) before += stack.getCount();
            }
            entry.putInt("before", before);
            items.add(entry);
        }
        // When every output is empty, no effect is sent at all.
        if (items.isEmpty()) return;
        payload.put("items", items);
        context.effect(StirAndCharm.id("delivery"), "arrival", payload);
    }

    private DeliveryPresentation() {}
}
