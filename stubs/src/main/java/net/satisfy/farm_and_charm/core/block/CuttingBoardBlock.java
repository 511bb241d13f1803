// Stand-in for Farm & Charm's CuttingBoardBlock (small working replacement: the board block carrying its block entity).
package net.satisfy.farm_and_charm.core.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.satisfy.farm_and_charm.core.block.entity.CuttingBoardBlockEntity;

public class CuttingBoardBlock extends BaseEntityBlock {
  /** Items that count as knives on the board (data/farm_and_charm/tags/item/knives.json). */
  public static final TagKey<Item> KNIVES = TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("farm_and_charm", "knives"));

  public CuttingBoardBlock(Properties properties) { super(properties); }

  @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new CuttingBoardBlockEntity(pos, state); }

  /** Breaking the board drops its layers, the pending stack and the stuck knife. */
  @Override public void onRemove(BlockState state, Level level, BlockPos pos, BlockState next, boolean moving) {
    if (!state.is(next.getBlock()) && level.getBlockEntity(pos) instanceof CuttingBoardBlockEntity board) {
      for (ItemStack stack : board.getItems()) Block.popResource(level, pos, stack.copy());
      Block.popResource(level, pos, board.getPending().copy());
      Block.popResource(level, pos, board.getKnife().copy());
      board.setContents(ItemStack.EMPTY);
      board.startCut(ItemStack.EMPTY);
      board.setKnife(ItemStack.EMPTY);
    }
    super.onRemove(state, level, pos, next, moving);
  }
}
