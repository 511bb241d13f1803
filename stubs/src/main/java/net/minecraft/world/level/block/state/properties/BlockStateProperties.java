// Stand-in for Minecraft's BlockStateProperties (plain: the shared property constants).
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public final class BlockStateProperties {
  private BlockStateProperties() { }
  /**
   * Lists north, south, west, east; Minecraft builds this from the horizontal plane, in the order
   * north, east, south, west.
   */
  public static final DirectionProperty HORIZONTAL_FACING =
      DirectionProperty.create("facing", Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);
  public static final EnumProperty<Direction.Axis> AXIS = EnumProperty.create("axis", Direction.Axis.class);
  public static final DirectionProperty FACING = DirectionProperty.create("facing");
  public static final BooleanProperty LIT = BooleanProperty.create("lit");
  public static final BooleanProperty HANGING = BooleanProperty.create("hanging");
  public static final BooleanProperty WATERLOGGED = BooleanProperty.create("waterlogged");
  public static final BooleanProperty OPEN = BooleanProperty.create("open");
  public static final BooleanProperty POWERED = BooleanProperty.create("powered");
  public static final BooleanProperty SIGNAL_FIRE = BooleanProperty.create("signal_fire");
  public static final IntegerProperty BITES = IntegerProperty.create("bites", 0, 6);
  public static final IntegerProperty AGE_15 = IntegerProperty.create("age", 0, 15);
  public static final IntegerProperty LEVEL = IntegerProperty.create("level", 0, 15);
}
