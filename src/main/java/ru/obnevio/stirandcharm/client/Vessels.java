/*
 * Decides whether an item counts as a vessel for a station, using the station's state data. A
 * non-empty item matches when its registry id string equals any entry of the "vessels" string
 * list, or, failing that, when it is the item registered under the "vessel" id.
 */
package ru.obnevio.stirandcharm.client;

import com.pockyl.diegesis.api.client.StationView;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

final class Vessels {
    static boolean holds(
            StationView view,
            ItemStack item
    ) {
        if (item.isEmpty()) {
            return false;
        }
        var choices = view.state()
                          .data()
                          .getList("vessels",
                                   Tag.TAG_STRING
                          );
        for (int i = 0; i < choices.size(); i++ ) {
            // The comparison uses the full "namespace:path" form of the item's registry key.
            if (BuiltInRegistries.ITEM.getKey(item.getItem())
                                      .toString()
                                      .equals(choices.getString(i))) {
                return true;
            }
        }
        // Fall back to the single "vessel" entry.
        var id = ResourceLocation.tryParse(view.state()
                                                .data()
                                                .getString("vessel"));
        // tryParse returns null for a malformed id, and that case yields false.
        return id != null && !item.isEmpty() && item.is(BuiltInRegistries.ITEM.get(id));
    }

    private Vessels() {}
}
