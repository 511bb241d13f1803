// Stand-in for Minecraft's Vec3i (plain working replacement: immutable int vector).
package net.minecraft.core;

/**
 * Has no setters, so no subclass can change coordinates the way vanilla's protected setters allow.
 */
public class Vec3i implements Comparable<Vec3i> {
  public static final Vec3i ZERO = new Vec3i(0, 0, 0);
  private final int x, y, z;

  public Vec3i(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }

  public int getX() { return x; }
  public int getY() { return y; }
  public int getZ() { return z; }
  public Vec3i offset(int dx, int dy, int dz) { return new Vec3i(x + dx, y + dy, z + dz); }

  @Override public boolean equals(Object o) {
    return this == o || o instanceof Vec3i v && x == v.getX() && y == v.getY() && z == v.getZ();
  }
  @Override public int hashCode() { return (y + z * 31) * 31 + x; }
  @Override public int compareTo(Vec3i o) {
    return y != o.getY() ? Integer.compare(y, o.getY()) : z != o.getZ() ? Integer.compare(z, o.getZ()) : Integer.compare(x, o.getX());
  }
  @Override public String toString() { return "[" + x + ", " + y + ", " + z + "]"; }
}
