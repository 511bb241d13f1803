// Stand-in for Minecraft's CampfireBlock (plain: a facing block that is lit or not).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class CampfireBlock extends Block {
  public static final BooleanProperty LIT = BlockStateProperties.LIT;
  public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

  public CampfireBlock(Properties properties) {
    super(properties);
    registerDefaultState(defaultBlockState().setValue(LIT, true));
  }

  /**
   * Only lit and facing; Minecraft's campfire also has signal_fire and waterlogged, so its states
   * and variant ids have more parts.
   */
  @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(LIT, FACING); }

  public static boolean isLitCampfire(BlockState state) { return state.getBlock() instanceof CampfireBlock && state.getValue(LIT); }
}
