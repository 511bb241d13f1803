// Stand-in for Farm & Charm's CookingPotBlock (small working replacement: facing, cooking flag, stage; makes the pot entity).
package net.satisfy.farm_and_charm.core.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.satisfy.farm_and_charm.core.block.entity.CookingPotBlockEntity;
import net.satisfy.farm_and_charm.core.block.entity.KitchenBlockEntity;

public class CookingPotBlock extends BaseEntityBlock {
  public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
  public static final BooleanProperty COOKING = BooleanProperty.create("cooking");
  public static final EnumProperty<CookpotStage> STAGE = EnumProperty.create("stage", CookpotStage.class);

  /** NORMAL: empty; FILLED: holds ingredients or a meal; COOKING: cooking over heat. */
  public enum CookpotStage implements StringRepresentable {
    NORMAL, FILLED, COOKING;

    @Override public String getSerializedName() { return name().toLowerCase(java.util.Locale.ROOT); }
  }

  public CookingPotBlock(Properties properties) {
    super(properties);
    registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH).setValue(COOKING, false)
        .setValue(STAGE, CookpotStage.NORMAL));
  }

  @Override
  protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    builder.add(FACING, COOKING, STAGE);
  }

  @Override
  public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new CookingPotBlockEntity(pos, state); }

  @Override
  protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
    return KitchenBlockEntity.open(level, pos, player);
  }

  @Override
  protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState next, boolean moving) {
    KitchenBlockEntity.dropContents(state, level, pos, next);
  }
}
