// Stand-in for Minecraft's BlockPos (plain working replacement: immutable block position).
package net.minecraft.core;

public class BlockPos extends Vec3i {
  public static final BlockPos ZERO = new BlockPos(0, 0, 0);
  private static final int BITS_XZ = 26, BITS_Y = 12;
  private static final long MASK_XZ = (1L << BITS_XZ) - 1, MASK_Y = (1L << BITS_Y) - 1;

  public BlockPos(int x, int y, int z) { super(x, y, z); }
  public BlockPos(Vec3i v) { this(v.getX(), v.getY(), v.getZ()); }


  public static long asLong(int x, int y, int z) {
    return (x & MASK_XZ) << (BITS_XZ + BITS_Y) | (z & MASK_XZ) << BITS_Y | (y & MASK_Y);
  }
  public long asLong() { return asLong(getX(), getY(), getZ()); }
  public static BlockPos of(long packed) {
    int x = (int) (packed << 0 >> (BITS_XZ + BITS_Y));
    int z = (int) (packed << (64 - BITS_XZ - BITS_Y) >> (64 - BITS_XZ));
    int y = (int) (packed << (64 - BITS_Y) >> (64 - BITS_Y));
    return new BlockPos(x, y, z);
  }

  /**
   * Always a new object, even for a zero offset, where the game returns this; equals is
   * unaffected, only identity.
   */
  @Override public BlockPos offset(int dx, int dy, int dz) { return new BlockPos(getX() + dx, getY() + dy, getZ() + dz); }
  public BlockPos offset(Vec3i v) { return offset(v.getX(), v.getY(), v.getZ()); }
  public BlockPos relative(Direction d) { return relative(d, 1); }
  public BlockPos relative(Direction d, int n) { return offset(d.getStepX() * n, d.getStepY() * n, d.getStepZ() * n); }
  public BlockPos above() { return offset(0, 1, 0); }
  public BlockPos above(int n) { return offset(0, n, 0); }
  public BlockPos below() { return offset(0, -1, 0); }
  public BlockPos below(int n) { return offset(0, -n, 0); }
  public BlockPos north() { return relative(Direction.NORTH); }
  public BlockPos south() { return relative(Direction.SOUTH); }
  public BlockPos east() { return relative(Direction.EAST); }
  public BlockPos west() { return relative(Direction.WEST); }
  public BlockPos immutable() { return this; }
  public String toShortString() { return getX() + ", " + getY() + ", " + getZ(); }
}
