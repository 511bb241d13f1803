// Stand-in for Farm & Charm's crafting bowl block (small working replacement: makes the bowl entity).
package net.satisfy.farm_and_charm.core.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.satisfy.farm_and_charm.core.block.entity.CraftingBowlBlockEntity;

public class CraftingBowlBlock extends KitchenBlock {
  public CraftingBowlBlock(Properties properties) { super(properties); }

  @Override
  public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new CraftingBowlBlockEntity(pos, state); }
}
