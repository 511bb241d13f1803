// Stand-in for Bakery's EntityTypeRegistry (small working replacement: the jam pot's block entity type).
package net.satisfy.bakery.core.registry;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.satisfy.bakery.core.block.entity.SmallCookingPotBlockEntity;

public final class EntityTypeRegistry {
  public static final Entry<BlockEntityType<SmallCookingPotBlockEntity>> SMALL_COOKING_POT_BLOCK_ENTITY = new Entry<>("small_cooking_pot");

  private EntityTypeRegistry() {}
}
