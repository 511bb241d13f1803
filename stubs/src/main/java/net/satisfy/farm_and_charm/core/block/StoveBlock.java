// Stand-in for Farm & Charm's StoveBlock (small working replacement: facing and lit; makes the stove entity).
package net.satisfy.farm_and_charm.core.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.satisfy.farm_and_charm.core.block.entity.KitchenBlockEntity;
import net.satisfy.farm_and_charm.core.block.entity.StoveBlockEntity;

public class StoveBlock extends BaseEntityBlock {
  public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
  public static final BooleanProperty LIT = BlockStateProperties.LIT;

  public StoveBlock(Properties properties) {
    super(properties.lightLevel(s -> s.getValue(LIT) ? 13 : 0));
    registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH).setValue(LIT, false));
  }

  @Override
  protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    builder.add(FACING, LIT);
  }

  @Override
  public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new StoveBlockEntity(pos, state); }

  @Override
  protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
    return KitchenBlockEntity.open(level, pos, player);
  }

  @Override
  protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState next, boolean moving) {
    KitchenBlockEntity.dropContents(state, level, pos, next);
  }
}
