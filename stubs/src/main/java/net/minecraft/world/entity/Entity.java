// Stand-in for Minecraft's Entity (plain: level, id, position, rotation, sneaking).
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
  private static final AtomicInteger IDS = new AtomicInteger();
  protected Level level;
  private final int id = IDS.incrementAndGet();
  private UUID uuid = UUID.randomUUID();
  private double x, y, z;
  private float yRot, xRot;
  private boolean removed, shiftKeyDown;

  protected Entity(Level level) { this.level = level; }

  public Level level() { return level; }
  public void setLevel(Level level) { this.level = level; }
  public int getId() { return id; }
  public UUID getUUID() { return uuid; }
  public void setUUID(UUID uuid) { this.uuid = uuid; }

  public double getX() { return x; }
  public double getY() { return y; }
  public double getZ() { return z; }
  public Vec3 position() { return new Vec3(x, y, z); }
  public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
  public void setPos(Vec3 v) { setPos(v.x, v.y, v.z); }
  /**
   * Always 0 here, so getEyeY equals getY unless overridden; vanilla takes eye height from the
   * entity's dimensions.
   */
  public float getEyeHeight() { return 0; }
  public double getEyeY() { return y + getEyeHeight(); }

  public double distanceToSqr(double px, double py, double pz) {
    double dx = x - px, dy = y - py, dz = z - pz;
    return dx * dx + dy * dy + dz * dz;
  }
  public double distanceToSqr(Vec3 v) { return distanceToSqr(v.x, v.y, v.z); }
  public double distanceToSqr(Entity e) { return distanceToSqr(e.x, e.y, e.z); }

  public boolean isShiftKeyDown() { return shiftKeyDown; }
  public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }
  /**
   * Never becomes true here, since nothing sets the flag; vanilla sets it through remove.
   */
  public boolean isRemoved() { return removed; }
}
