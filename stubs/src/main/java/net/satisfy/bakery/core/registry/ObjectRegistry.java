// Stand-in for Bakery's ObjectRegistry (small working replacement: the jam pot block and the jar and jam items).
package net.satisfy.bakery.core.registry;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class ObjectRegistry {
  public static final Entry<Block> SMALL_COOKING_POT = new Entry<>("small_cooking_pot");
  public static final Entry<Item> SMALL_COOKING_POT_ITEM = new Entry<>("small_cooking_pot");
  public static final Entry<Item> JAR = new Entry<>("jar");
  public static final Entry<Item> GLOWBERRY_JAM = new Entry<>("glowberry_jam");
  public static final Entry<Item> SWEETBERRY_JAM = new Entry<>("sweetberry_jam");
  public static final Entry<Item> APPLE_JAM = new Entry<>("apple_jam");

  private ObjectRegistry() {}
}
