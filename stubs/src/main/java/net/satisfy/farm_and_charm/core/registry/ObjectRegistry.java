// Stand-in for Farm & Charm's ObjectRegistry (small working replacement: the kitchen blocks, their items and a few foods).
package net.satisfy.farm_and_charm.core.registry;

import java.util.function.Function;
import java.util.function.Supplier;

import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.satisfy.farm_and_charm.FarmAndCharm;
import net.satisfy.farm_and_charm.core.block.CookingPotBlock;
import net.satisfy.farm_and_charm.core.block.CraftingBowlBlock;
import net.satisfy.farm_and_charm.core.block.CuttingBoardBlock;
import net.satisfy.farm_and_charm.core.block.MincerBlock;
import net.satisfy.farm_and_charm.core.block.RoasterBlock;
import net.satisfy.farm_and_charm.core.block.StoveBlock;
import net.satisfy.farm_and_charm.core.item.CleaverItem;

public final class ObjectRegistry {
  private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(FarmAndCharm.MOD_ID, BuiltInRegistries.BLOCK);
  private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(FarmAndCharm.MOD_ID, BuiltInRegistries.ITEM);

  public static final RegistrySupplier<Block> COOKING_POT = block("cooking_pot", CookingPotBlock::new);
  public static final RegistrySupplier<Block> CRAFTING_BOWL = block("crafting_bowl", CraftingBowlBlock::new);
  public static final RegistrySupplier<Block> STOVE = block("stove", StoveBlock::new);
  public static final RegistrySupplier<Block> ROASTER = block("roaster", RoasterBlock::new);
  public static final RegistrySupplier<Block> MINCER = block("mincer", MincerBlock::new);
  public static final RegistrySupplier<Block> CUTTING_BOARD = block("cutting_board", CuttingBoardBlock::new);

  public static final RegistrySupplier<Item> IRON_CLEAVER = ITEMS.register("iron_cleaver", () -> new CleaverItem(new Item.Properties().stacksTo(1)));
  public static final RegistrySupplier<Item> TOMATO = food("tomato", 2, 64);
  public static final RegistrySupplier<Item> ONION = food("onion", 2, 64);
  public static final RegistrySupplier<Item> LETTUCE = food("lettuce", 2, 64);
  public static final RegistrySupplier<Item> FLOUR = item("flour");
  public static final RegistrySupplier<Item> DOUGH = item("dough");
  public static final RegistrySupplier<Item> MINCED_BEEF = food("minced_beef", 2, 64);
  public static final RegistrySupplier<Item> FRIED_EGG = food("fried_egg", 4, 64);
  public static final RegistrySupplier<Item> SALAD = food("salad", 6, 16);
  public static final RegistrySupplier<Item> TOMATO_SOUP = food("tomato_soup", 8, 16);
  public static final RegistrySupplier<Item> POTATO_SOUP = food("potato_soup", 8, 16);
  public static final RegistrySupplier<Item> ROASTED_CHICKEN = food("roasted_chicken", 10, 16);
  public static final RegistrySupplier<Item> ROASTED_POTATOES = food("roasted_potatoes", 7, 16);
  // Cutting board outputs and board dishes (added by the board helper).
  public static final RegistrySupplier<Item> BACON = food("bacon", 2, 64);
  public static final RegistrySupplier<Item> CHICKEN_PARTS = food("chicken_parts", 2, 64);
  public static final RegistrySupplier<Item> BACON_SANDWICH = food("bacon_sandwich", 8, 16);
  public static final RegistrySupplier<Item> BEEF_SANDWICH = food("beef_sandwich", 9, 16);
  public static final RegistrySupplier<Item> LOADED_POTATO = food("loaded_potato", 8, 16);

  private static RegistrySupplier<Block> block(String name, Function<BlockBehaviour.Properties, Block> factory) {
    RegistrySupplier<Block> block = BLOCKS.register(name, () -> factory.apply(BlockBehaviour.Properties.of().strength(1f).noOcclusion()));
    ITEMS.register(name, () -> new BlockItem(block.get(), new Item.Properties()));
    return block;
  }

  private static RegistrySupplier<Item> item(String name) { return ITEMS.register(name, () -> new Item(new Item.Properties())); }

  private static RegistrySupplier<Item> food(String name, int nutrition, int stack) {
    Supplier<Item> item = () -> new Item(new Item.Properties().stacksTo(stack)
        .food(new FoodProperties.Builder().nutrition(nutrition).saturationModifier(0.6f).build()));
    return ITEMS.register(name, item);
  }

  public static void init() {
    BLOCKS.register();
    ITEMS.register();
  }

  private ObjectRegistry() {}
}
