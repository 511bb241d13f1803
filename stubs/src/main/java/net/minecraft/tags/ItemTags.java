// Stand-in for Minecraft's ItemTags (plain: vanilla item tag keys; contents come from data/<ns>/tags/item/*.json).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/**
 * Only these six tag keys are declared; the game's class has many more.
 */
public final class ItemTags {
  private ItemTags() {}
  public static final TagKey<Item> MEAT = bind("meat");
  public static final TagKey<Item> FISHES = bind("fishes");
  public static final TagKey<Item> AXES = bind("axes");
  public static final TagKey<Item> SWORDS = bind("swords");
  public static final TagKey<Item> LOGS = bind("logs");
  public static final TagKey<Item> PLANKS = bind("planks");

  private static TagKey<Item> bind(String name) { return create(ResourceLocation.withDefaultNamespace(name)); }
  public static TagKey<Item> create(ResourceLocation id) { return TagKey.create(Registries.ITEM, id); }
}
