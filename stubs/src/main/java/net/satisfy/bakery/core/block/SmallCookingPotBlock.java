// Stand-in for Bakery's SmallCookingPotBlock (small working replacement: the jam pot block, LIT while a heat source is under it).
package net.satisfy.bakery.core.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.satisfy.bakery.core.block.entity.SmallCookingPotBlockEntity;
import net.satisfy.bakery.core.registry.EntityTypeRegistry;

public class SmallCookingPotBlock extends BaseEntityBlock {
  public static final BooleanProperty LIT = BooleanProperty.create("lit");

  public SmallCookingPotBlock(Properties properties) {
    super(properties);
    registerDefaultState(defaultBlockState().setValue(LIT, false));
  }

  @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(LIT); }

  @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new SmallCookingPotBlockEntity(pos, state); }

  @Override public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
    return level.isClientSide ? null : createTickerHelper(type, EntityTypeRegistry.SMALL_COOKING_POT_BLOCK_ENTITY.get(), SmallCookingPotBlockEntity::tick);
  }
}
