// Stand-in for Farm & Charm's RoasterBlock (small working replacement: facing and hanging; makes the roaster entity).
package net.satisfy.farm_and_charm.core.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.satisfy.farm_and_charm.core.block.entity.RoasterBlockEntity;

public class RoasterBlock extends KitchenBlock {
  public static final BooleanProperty HANGING = BlockStateProperties.HANGING;

  public RoasterBlock(Properties properties) {
    super(properties);
    registerDefaultState(defaultBlockState().setValue(HANGING, false));
  }

  @Override
  protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    super.createBlockStateDefinition(builder);
    builder.add(HANGING);
  }

  @Override
  public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new RoasterBlockEntity(pos, state); }
}
