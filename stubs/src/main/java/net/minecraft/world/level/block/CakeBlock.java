// Stand-in for Minecraft's CakeBlock (plain: a block with bites; eaten a bite per use).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

public class CakeBlock extends Block {
  public static final IntegerProperty BITES = BlockStateProperties.BITES;

  public CakeBlock(Properties properties) { super(properties); }

  @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(BITES); }

  @Override protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
    if (level.isClientSide) return InteractionResult.SUCCESS;
    // Takes a bite without checking or filling the player's hunger; Minecraft's cake returns PASS
    // when the player cannot eat and feeds them otherwise.
    int bites = state.getValue(BITES);
    if (bites < 6) level.setBlock(pos, state.setValue(BITES, bites + 1), UPDATE_ALL);
    else level.removeBlock(pos, false);
    return InteractionResult.CONSUME;
  }
}
