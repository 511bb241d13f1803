// Stand-in for Farm & Charm's CookingPotBlock (small working replacement: facing, cooking flag, stage; makes the pot entity).
package net.satisfy.farm_and_charm.core.block;

import net.minecraft.core.BlockPos;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.satisfy.farm_and_charm.core.block.entity.CookingPotBlockEntity;

public class CookingPotBlock extends KitchenBlock {
  public static final BooleanProperty COOKING = BooleanProperty.create("cooking");
  public static final EnumProperty<CookpotStage> STAGE = EnumProperty.create("stage", CookpotStage.class);

  /** NORMAL: empty; FILLED: holds ingredients or a meal; COOKING: cooking over heat. */
  public enum CookpotStage implements StringRepresentable {
    NORMAL, FILLED, COOKING;

    @Override public String getSerializedName() { return name().toLowerCase(java.util.Locale.ROOT); }
  }

  public CookingPotBlock(Properties properties) {
    super(properties);
    registerDefaultState(defaultBlockState().setValue(COOKING, false).setValue(STAGE, CookpotStage.NORMAL));
  }

  @Override
  protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    super.createBlockStateDefinition(builder);
    builder.add(COOKING, STAGE);
  }

  @Override
  public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new CookingPotBlockEntity(pos, state); }
}
