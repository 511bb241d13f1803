// Stand-in for Candlelight's cooking pot block (small working replacement: a Farm & Charm pot that may hang from support).
package net.satisfy.candlelight.core.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.satisfy.candlelight.Candlelight;
import net.satisfy.farm_and_charm.core.block.CookingPotBlock;
import net.satisfy.farm_and_charm.core.block.entity.CookingPotBlockEntity;

public class CandlelightCookingPotBlock extends CookingPotBlock {
  public static final BooleanProperty NEEDS_SUPPORT = BooleanProperty.create("needs_support");

  public CandlelightCookingPotBlock(Properties properties) {
    super(properties);
    registerDefaultState(defaultBlockState().setValue(NEEDS_SUPPORT, false));
  }

  @Override
  protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    super.createBlockStateDefinition(builder);
    builder.add(NEEDS_SUPPORT);
  }

  @Override
  public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return entity(pos, state); }

  /** The pot's entity, under the block entity type candlelight:large_cooking_pot. */
  public static CookingPotBlockEntity entity(BlockPos pos, BlockState state) {
    return new CookingPotBlockEntity(Candlelight.LARGE_COOKING_POT_BLOCK_ENTITY, pos, state) { };
  }
}
