// Stand-in for Minecraft's Direction (plain working replacement: the six axis directions, vanilla data values).
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.util.StringRepresentable;

/**
 * Has no rotation helpers such as getClockWise or from3DDataValue, which the game's enum provides.
 */
public enum Direction implements StringRepresentable {
  DOWN(0, 1, -1, "down", Axis.Y, new Vec3i(0, -1, 0)),
  UP(1, 0, -1, "up", Axis.Y, new Vec3i(0, 1, 0)),
  NORTH(2, 3, 2, "north", Axis.Z, new Vec3i(0, 0, -1)),
  SOUTH(3, 2, 0, "south", Axis.Z, new Vec3i(0, 0, 1)),
  WEST(4, 5, 1, "west", Axis.X, new Vec3i(-1, 0, 0)),
  EAST(5, 4, 3, "east", Axis.X, new Vec3i(1, 0, 0));

  private static final Direction[] BY_2D = {SOUTH, WEST, NORTH, EAST};
  private final int data3d, oppositeIndex, data2d;
  private final String name;
  private final Axis axis;
  private final Vec3i normal;

  Direction(int data3d, int oppositeIndex, int data2d, String name, Axis axis, Vec3i normal) {
    this.data3d = data3d; this.oppositeIndex = oppositeIndex; this.data2d = data2d;
    this.name = name; this.axis = axis; this.normal = normal;
  }
  public int get2DDataValue() { return data2d; }
  public Direction getOpposite() { return values()[oppositeIndex]; }
  public Vec3i getNormal() { return normal; }
  public int getStepX() { return normal.getX(); }
  public int getStepY() { return normal.getY(); }
  public int getStepZ() { return normal.getZ(); }
  public Axis getAxis() { return axis; }
  public String getName() { return name; }
  @Override public String getSerializedName() { return name; }
  @Override public String toString() { return name; }
  public float toYRot() { return (data2d & 3) * 90f; }


  public static Direction getNearest(double x, double y, double z) { return getNearest((float) x, (float) y, (float) z); }
  public static Direction getNearest(float x, float y, float z) {
    Direction best = NORTH;
    float bestDot = Float.MIN_VALUE;
    for (Direction d : values()) {
      float dot = x * d.normal.getX() + y * d.normal.getY() + z * d.normal.getZ();
      if (dot > bestDot) { bestDot = dot; best = d; }
    }
    return best;
  }

  public enum Axis implements StringRepresentable, Predicate<Direction> {
    X, Y, Z;
    @Override public boolean test(Direction d) { return d != null && d.getAxis() == this; }
    @Override public String getSerializedName() { return name().toLowerCase(); }
  }

  public enum Plane implements Iterable<Direction>, Predicate<Direction> {
    HORIZONTAL(NORTH, EAST, SOUTH, WEST), VERTICAL(UP, DOWN);
    private final List<Direction> faces;
    Plane(Direction... faces) { this.faces = List.of(faces); }
    @Override public Iterator<Direction> iterator() { return faces.iterator(); }
    @Override public boolean test(Direction d) { return d != null && faces.contains(d); }
    public java.util.stream.Stream<Direction> stream() { return faces.stream(); }
  }
}
