// Stand-in for Farm & Charm's StoveBlock (small working replacement: facing and lit; makes the stove entity).
package net.satisfy.farm_and_charm.core.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.satisfy.farm_and_charm.core.block.entity.StoveBlockEntity;

public class StoveBlock extends KitchenBlock {
  public static final BooleanProperty LIT = BlockStateProperties.LIT;

  public StoveBlock(Properties properties) {
    super(properties.lightLevel(s -> s.getValue(LIT) ? 13 : 0));
    registerDefaultState(defaultBlockState().setValue(LIT, false));
  }

  @Override
  protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    super.createBlockStateDefinition(builder);
    builder.add(LIT);
  }

  @Override
  public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new StoveBlockEntity(pos, state); }
}
