// Stand-in for Farm & Charm's Strippables (small working replacement; pairs read from data/<ns>/strippables/*.json).
package net.satisfy.farm_and_charm.core.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ClassPathData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Logs that an axe strips on the cutting board, and what they become. */
public final class Strippables {
  public record Entry(ItemStack log, ItemStack stripped) {
    public Entry { log = log.copy(); stripped = stripped.copy(); }
    @Override public ItemStack log() { return log.copy(); }
    @Override public ItemStack stripped() { return stripped.copy(); }
  }

  private static List<Entry> entries;

  /** Every strippable log, by file id: each file is {"log": item id, "stripped": item id}. */
  public static synchronized List<Entry> all() {
    if (entries == null) {
      List<Entry> list = new ArrayList<>();
      for (JsonElement file : ClassPathData.list("strippables").values()) {
        JsonObject json = file.getAsJsonObject();
        Item log = BuiltInRegistries.ITEM.get(ResourceLocation.parse(json.get("log").getAsString()));
        Item stripped = BuiltInRegistries.ITEM.get(ResourceLocation.parse(json.get("stripped").getAsString()));
        if (log != Items.AIR && stripped != Items.AIR) list.add(new Entry(new ItemStack(log), new ItemStack(stripped)));
      }
      entries = List.copyOf(list);
    }
    return entries;
  }

  /** The stripped form of a strippable log (count 1), or empty. */
  public static Optional<ItemStack> strip(ItemStack stack) {
    if (stack.isEmpty()) return Optional.empty();
    for (Entry e : all()) if (stack.is(e.log().getItem())) return Optional.of(e.stripped());
    return Optional.empty();
  }

  public static boolean isAxe(ItemStack stack) { return stack.getItem() instanceof AxeItem; }

  private Strippables() {}
}
