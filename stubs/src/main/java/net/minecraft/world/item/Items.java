// Stand-in for Minecraft's Items (plain: vanilla items with their real ids, stack sizes, remainders and food).
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.alchemy.PotionContents;

public final class Items {
  private Items() {}
  public static final Item AIR = block("air", new Item.Properties());

  // Containers
  public static final Item BUCKET = item("bucket", new Item(new Item.Properties().stacksTo(16)));
  public static final Item WATER_BUCKET = item("water_bucket", new Item(new Item.Properties().stacksTo(1).craftRemainder(BUCKET)));
  public static final Item MILK_BUCKET = item("milk_bucket", new Item(new Item.Properties().stacksTo(1).craftRemainder(BUCKET)));
  public static final Item GLASS_BOTTLE = item("glass_bottle", new Item(new Item.Properties()));
  public static final Item POTION = item("potion", new PotionItem(new Item.Properties().stacksTo(1).component(DataComponents.POTION_CONTENTS, PotionContents.EMPTY)));
  public static final Item HONEY_BOTTLE = item("honey_bottle", new Item(new Item.Properties().stacksTo(16).craftRemainder(GLASS_BOTTLE).food(food(6, 0.1f))));
  public static final Item BOWL = item("bowl", new Item(new Item.Properties()));

  // Ingredients and food
  public static final Item EGG = item("egg", new Item(new Item.Properties().stacksTo(16)));
  public static final Item SUGAR = plain("sugar");
  public static final Item WHEAT = plain("wheat");
  public static final Item WHEAT_SEEDS = plain("wheat_seeds");
  public static final Item COCOA_BEANS = plain("cocoa_beans");
  public static final Item STICK = plain("stick");
  public static final Item COAL = plain("coal");
  public static final Item CHARCOAL = plain("charcoal");
  public static final Item PAPER = plain("paper");
  public static final Item BOOK = plain("book");
  public static final Item STRING = plain("string");
  public static final Item IRON_INGOT = plain("iron_ingot");
  public static final Item BONE_MEAL = plain("bone_meal");
  public static final Item APPLE = food("apple", 4, 0.3f);
  public static final Item CARROT = food("carrot", 3, 0.6f);
  public static final Item POTATO = food("potato", 1, 0.3f);
  public static final Item BAKED_POTATO = food("baked_potato", 5, 0.6f);
  public static final Item BEETROOT = food("beetroot", 1, 0.6f);
  public static final Item SWEET_BERRIES = food("sweet_berries", 2, 0.1f);
  public static final Item GLOW_BERRIES = food("glow_berries", 2, 0.1f);
  public static final Item MELON_SLICE = food("melon_slice", 2, 0.3f);
  public static final Item BREAD = food("bread", 5, 0.6f);
  public static final Item COOKIE = food("cookie", 2, 0.1f);
  public static final Item BEEF = food("beef", 3, 0.3f);
  public static final Item COOKED_BEEF = food("cooked_beef", 8, 0.8f);
  public static final Item PORKCHOP = food("porkchop", 3, 0.3f);
  public static final Item COOKED_PORKCHOP = food("cooked_porkchop", 8, 0.8f);
  public static final Item CHICKEN = food("chicken", 2, 0.3f);
  public static final Item COOKED_CHICKEN = food("cooked_chicken", 6, 0.6f);
  public static final Item MUTTON = food("mutton", 2, 0.3f);
  public static final Item COOKED_MUTTON = food("cooked_mutton", 6, 0.8f);
  public static final Item RABBIT = food("rabbit", 3, 0.3f);
  public static final Item COOKED_RABBIT = food("cooked_rabbit", 5, 0.6f);
  public static final Item ROTTEN_FLESH = food("rotten_flesh", 4, 0.1f);
  public static final Item COD = food("cod", 2, 0.1f);
  public static final Item COOKED_COD = food("cooked_cod", 5, 0.6f);
  public static final Item SALMON = food("salmon", 2, 0.1f);
  public static final Item COOKED_SALMON = food("cooked_salmon", 6, 0.8f);
  public static final Item PUFFERFISH = food("pufferfish", 1, 0.1f);
  public static final Item TROPICAL_FISH = food("tropical_fish", 1, 0.1f);
  public static final Item MUSHROOM_STEW = item("mushroom_stew", new Item(new Item.Properties().stacksTo(1).food(food(6, 0.6f))));

  // Block items (the block is looked up by the same id when first needed)
  public static final Item CAKE = block("cake", new Item.Properties().stacksTo(1));
  public static final Item PUMPKIN = block("pumpkin", new Item.Properties());
  public static final Item BROWN_MUSHROOM = block("brown_mushroom", new Item.Properties());
  public static final Item RED_MUSHROOM = block("red_mushroom", new Item.Properties());
  public static final Item ICE = block("ice", new Item.Properties());
  public static final Item OAK_LOG = block("oak_log", new Item.Properties());
  public static final Item STRIPPED_OAK_LOG = block("stripped_oak_log", new Item.Properties());
  public static final Item BIRCH_LOG = block("birch_log", new Item.Properties());
  public static final Item STRIPPED_BIRCH_LOG = block("stripped_birch_log", new Item.Properties());
  public static final Item SPRUCE_LOG = block("spruce_log", new Item.Properties());
  public static final Item STRIPPED_SPRUCE_LOG = block("stripped_spruce_log", new Item.Properties());
  public static final Item OAK_PLANKS = block("oak_planks", new Item.Properties());
  public static final Item BIRCH_PLANKS = block("birch_planks", new Item.Properties());
  public static final Item SPRUCE_PLANKS = block("spruce_planks", new Item.Properties());

  // Tools
  public static final Item WOODEN_AXE = item("wooden_axe", new AxeItem(new Item.Properties().durability(59)));
  public static final Item STONE_AXE = item("stone_axe", new AxeItem(new Item.Properties().durability(131)));
  public static final Item IRON_AXE = item("iron_axe", new AxeItem(new Item.Properties().durability(250)));
  public static final Item DIAMOND_AXE = item("diamond_axe", new AxeItem(new Item.Properties().durability(1561)));
  public static final Item IRON_SWORD = item("iron_sword", new SwordItem(new Item.Properties().durability(250)));
  public static final Item SHEARS = item("shears", new ShearsItem(new Item.Properties().durability(238)));
  public static final Item TRIDENT = item("trident", new TridentItem(new Item.Properties().durability(250)));
  public static final Item FLINT_AND_STEEL = item("flint_and_steel", new Item(new Item.Properties().durability(64)));
  public static final Item FIRE_CHARGE = plain("fire_charge");
  public static final Item CLOCK = plain("clock");
  public static final Item COMPASS = plain("compass");

  private static Item plain(String id) { return item(id, new Item(new Item.Properties())); }
  private static Item food(String id, int nutrition, float saturationModifier) {
    return item(id, new Item(new Item.Properties().food(food(nutrition, saturationModifier))));
  }
  /**
   * Foods here get only nutrition and saturation; vanilla also gives effects (hunger from rotten
   * flesh and raw chicken, poison and more from pufferfish) and leaves a bowl after mushroom stew.
   */
  private static FoodProperties food(int nutrition, float saturationModifier) {
    return new FoodProperties.Builder().nutrition(nutrition).saturationModifier(saturationModifier).build();
  }
  private static Item block(String id, Item.Properties properties) {
    ResourceLocation rl = ResourceLocation.withDefaultNamespace(id);
    return registerItem(rl, new BlockItem(rl, properties));
  }
  private static Item item(String id, Item item) { return registerItem(ResourceLocation.withDefaultNamespace(id), item); }

  /** Registers an item in BuiltInRegistries.ITEM (same as Registry.register). */
  public static Item registerItem(ResourceLocation id, Item item) { return Registry.register(BuiltInRegistries.ITEM, id, item); }
}
