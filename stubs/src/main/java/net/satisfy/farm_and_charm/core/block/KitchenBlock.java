// Stand-in helper for Farm & Charm's kitchen blocks (small working replacement: facing, menu on use, drops).
package net.satisfy.farm_and_charm.core.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

/** Faces a horizontal direction (north by default); the subclasses add their own properties after FACING. */
public abstract class KitchenBlock extends BaseEntityBlock {
  public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

  protected KitchenBlock(Properties properties) {
    super(properties);
    registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH));
  }

  @Override
  protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACING); }

  /** Opens the block entity's menu, when it has one (the block's native use). */
  @Override
  protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
    if (!(level.getBlockEntity(pos) instanceof MenuProvider provider)) return InteractionResult.PASS;
    if (!level.isClientSide) player.openMenu(provider);
    return InteractionResult.SUCCESS;
  }

  /** Drops the slots when the block is replaced by another block. */
  @Override
  protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState next, boolean moving) {
    if (state.getBlock() != next.getBlock() && level.getBlockEntity(pos) instanceof Container c) Containers.dropContents(level, pos, c);
  }
}
