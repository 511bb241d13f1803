// Stand-in for Farm & Charm's mincer block (small working replacement: makes the mincer entity).
package net.satisfy.farm_and_charm.core.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.satisfy.farm_and_charm.core.block.entity.KitchenBlockEntity;
import net.satisfy.farm_and_charm.core.block.entity.MincerBlockEntity;

public class MincerBlock extends BaseEntityBlock {
  public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

  public MincerBlock(Properties properties) {
    super(properties);
    registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH));
  }

  @Override
  protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACING); }

  @Override
  public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new MincerBlockEntity(pos, state); }

  @Override
  protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState next, boolean moving) {
    KitchenBlockEntity.dropContents(state, level, pos, next);
  }
}
