// Stand-in for Minecraft's Blocks (plain: the vanilla blocks the project and the start use, with their BlockItems).
package net.minecraft.world.level.block;

import java.util.function.Function;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

public final class Blocks {
  private Blocks() { }
  /** Items load first, so an item the core Items already registered under a block id is kept. */
  private static final Object ITEMS_FIRST = Items.AIR;

  public static final Block AIR = register("air", Block::new, Properties.of().noCollission(), false);
  public static final Block STONE = register("stone", Block::new, Properties.of().strength(1.5f, 6f), true);
  public static final Block DIRT = register("dirt", Block::new, Properties.of().strength(.5f), true);
  public static final Block OAK_LOG = register("oak_log", RotatedPillarBlock::new, Properties.of().strength(2f), true);
  public static final Block STRIPPED_OAK_LOG = register("stripped_oak_log", RotatedPillarBlock::new, Properties.of().strength(2f), true);
  public static final Block BIRCH_LOG = register("birch_log", RotatedPillarBlock::new, Properties.of().strength(2f), true);
  public static final Block STRIPPED_BIRCH_LOG = register("stripped_birch_log", RotatedPillarBlock::new, Properties.of().strength(2f), true);
  public static final Block OAK_PLANKS = register("oak_planks", Block::new, Properties.of().strength(2f, 3f), true);
  public static final Block CAKE = register("cake", CakeBlock::new, Properties.of().strength(.5f), true);
  /**
   * A plain Block here rather than Minecraft's FireBlock, so fire never spreads or burns out.
   */
  public static final Block FIRE = register("fire", Block::new, Properties.of().instabreak().noCollission().lightLevel(s -> 15), false);
  public static final Block CAMPFIRE = register("campfire", CampfireBlock::new, Properties.of().strength(2f).noOcclusion(), true);

  private static Block register(String name, Function<Properties, Block> factory, Properties props, boolean withItem) {
    ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
    Block block = Registry.register(BuiltInRegistries.BLOCK, id, factory.apply(props));
    // Registers a BlockItem under the block's id, but only when no item has that id yet; in
    // Minecraft, block items are registered in Items, not in Blocks.
    if (withItem && !BuiltInRegistries.ITEM.containsKey(id)) Registry.register(BuiltInRegistries.ITEM, id, new BlockItem(block, new Item.Properties()));
    return block;
  }

  /** Forces the static initialiser (Bootstrap). */
  public static void init() { }
}
