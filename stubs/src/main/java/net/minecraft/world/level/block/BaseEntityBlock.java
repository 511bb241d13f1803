// Stand-in for Minecraft's BaseEntityBlock (plain: a Block that is an EntityBlock).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BaseEntityBlock extends Block implements EntityBlock {
  protected BaseEntityBlock(Properties properties) { super(properties); }

  @Override public abstract BlockEntity newBlockEntity(BlockPos pos, BlockState state);

  /** The ticker when the given type is the expected one (vanilla helper). */
  @SuppressWarnings("unchecked")
  protected static <E extends BlockEntity, A extends BlockEntity> BlockEntityTicker<A> createTickerHelper(
      BlockEntityType<A> given, BlockEntityType<E> expected, BlockEntityTicker<? super E> ticker) {
    return expected == given ? (BlockEntityTicker<A>) ticker : null;
  }
}
