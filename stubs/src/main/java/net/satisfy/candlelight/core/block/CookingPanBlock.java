// Stand-in for Candlelight's cooking pan block (small working replacement: a roaster without a lid).
package net.satisfy.candlelight.core.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.satisfy.candlelight.Candlelight;
import net.satisfy.farm_and_charm.core.block.RoasterBlock;
import net.satisfy.farm_and_charm.core.block.entity.RoasterBlockEntity;

public class CookingPanBlock extends RoasterBlock {
  public CookingPanBlock(Properties properties) { super(properties); }

  @Override
  public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
    return new RoasterBlockEntity(Candlelight.COOKING_PAN_BLOCK_ENTITY, pos, state);
  }
}
