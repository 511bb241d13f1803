// Stand-in for Candlelight's main class (small working replacement: its cooking pot and pan on Farm & Charm's entities).
package net.satisfy.candlelight;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.satisfy.candlelight.core.block.CandlelightCookingPotBlock;
import net.satisfy.candlelight.core.block.CookingPanBlock;
import net.satisfy.farm_and_charm.core.block.entity.CookingPotBlockEntity;
import net.satisfy.farm_and_charm.core.block.entity.RoasterBlockEntity;

public final class Candlelight {
  public static final String MOD_ID = "candlelight";
  public static CandlelightCookingPotBlock COOKING_POT;
  public static CookingPanBlock COOKING_PAN;
  public static BlockEntityType<CookingPotBlockEntity> LARGE_COOKING_POT_BLOCK_ENTITY;
  public static BlockEntityType<RoasterBlockEntity> COOKING_PAN_BLOCK_ENTITY;

  /** The pot (block entity type candlelight:large_cooking_pot) and the pan (candlelight:cooking_pan), with items; once. */
  public static void init() {
    if (COOKING_POT != null) return;
    COOKING_POT = Registry.register(BuiltInRegistries.BLOCK, id("cooking_pot"),
        new CandlelightCookingPotBlock(BlockBehaviour.Properties.of().strength(1f).noOcclusion()));
    COOKING_PAN = Registry.register(BuiltInRegistries.BLOCK, id("cooking_pan"),
        new CookingPanBlock(BlockBehaviour.Properties.of().strength(1f).noOcclusion()));
    Registry.register(BuiltInRegistries.ITEM, id("cooking_pot"), new BlockItem(COOKING_POT, new Item.Properties()));
    Registry.register(BuiltInRegistries.ITEM, id("cooking_pan"), new BlockItem(COOKING_PAN, new Item.Properties()));
    LARGE_COOKING_POT_BLOCK_ENTITY = Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, id("large_cooking_pot"),
        BlockEntityType.Builder.<CookingPotBlockEntity>of(CandlelightCookingPotBlock::entity, COOKING_POT).build(null));
    COOKING_PAN_BLOCK_ENTITY = Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, id("cooking_pan"),
        BlockEntityType.Builder.<RoasterBlockEntity>of((pos, state) -> new RoasterBlockEntity(COOKING_PAN_BLOCK_ENTITY, pos, state), COOKING_PAN).build(null));
  }

  public static ResourceLocation id(String path) { return ResourceLocation.fromNamespaceAndPath(MOD_ID, path); }

  private Candlelight() {}
}
