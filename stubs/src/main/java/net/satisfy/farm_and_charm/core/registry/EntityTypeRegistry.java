// Stand-in for Farm & Charm's EntityTypeRegistry (small working replacement: the kitchen block entity types).
package net.satisfy.farm_and_charm.core.registry;

import java.util.function.Supplier;

import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.satisfy.farm_and_charm.FarmAndCharm;
import net.satisfy.farm_and_charm.core.block.entity.CookingPotBlockEntity;
import net.satisfy.farm_and_charm.core.block.entity.CraftingBowlBlockEntity;
import net.satisfy.farm_and_charm.core.block.entity.CuttingBoardBlockEntity;
import net.satisfy.farm_and_charm.core.block.entity.MincerBlockEntity;
import net.satisfy.farm_and_charm.core.block.entity.RoasterBlockEntity;
import net.satisfy.farm_and_charm.core.block.entity.StoveBlockEntity;

public final class EntityTypeRegistry {
  private static final DeferredRegister<BlockEntityType<?>> TYPES = DeferredRegister.create(FarmAndCharm.MOD_ID, BuiltInRegistries.BLOCK_ENTITY_TYPE);

  public static final RegistrySupplier<BlockEntityType<CookingPotBlockEntity>> COOKING_POT_BLOCK_ENTITY =
      type("cooking_pot", CookingPotBlockEntity::new, ObjectRegistry.COOKING_POT);
  public static final RegistrySupplier<BlockEntityType<CraftingBowlBlockEntity>> CRAFTING_BOWL_BLOCK_ENTITY =
      type("crafting_bowl", CraftingBowlBlockEntity::new, ObjectRegistry.CRAFTING_BOWL);
  public static final RegistrySupplier<BlockEntityType<StoveBlockEntity>> STOVE_BLOCK_ENTITY =
      type("stove", StoveBlockEntity::new, ObjectRegistry.STOVE);
  public static final RegistrySupplier<BlockEntityType<RoasterBlockEntity>> ROASTER_BLOCK_ENTITY =
      type("roaster", RoasterBlockEntity::new, ObjectRegistry.ROASTER);
  public static final RegistrySupplier<BlockEntityType<MincerBlockEntity>> MINCER_BLOCK_ENTITY =
      type("mincer", MincerBlockEntity::new, ObjectRegistry.MINCER);
  public static final RegistrySupplier<BlockEntityType<CuttingBoardBlockEntity>> CUTTING_BOARD_BLOCK_ENTITY =
      type("cutting_board", CuttingBoardBlockEntity::new, ObjectRegistry.CUTTING_BOARD);

  private static <T extends BlockEntity> RegistrySupplier<BlockEntityType<T>> type(String name,
      BlockEntityType.BlockEntitySupplier<T> factory, Supplier<Block> block) {
    return TYPES.register(name, () -> BlockEntityType.Builder.of(factory, block.get()).build(null));
  }

  public static void init() { TYPES.register(); }

  private EntityTypeRegistry() {}
}
