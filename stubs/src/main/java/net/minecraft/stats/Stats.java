// Stand-in for Minecraft's Stats (plain: the stat types used).
package net.minecraft.stats;

import net.minecraft.world.item.Item;

public final class Stats {
  private Stats() {}
  public static final StatType<Item> ITEM_CRAFTED = new StatType<>("minecraft:crafted");
  public static final StatType<Item> ITEM_USED = new StatType<>("minecraft:used");
}
