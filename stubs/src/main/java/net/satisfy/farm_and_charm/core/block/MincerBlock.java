// Stand-in for Farm & Charm's mincer block (small working replacement: makes the mincer entity).
package net.satisfy.farm_and_charm.core.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.satisfy.farm_and_charm.core.block.entity.MincerBlockEntity;

public class MincerBlock extends KitchenBlock {
  public MincerBlock(Properties properties) { super(properties); }

  @Override
  public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new MincerBlockEntity(pos, state); }
}
