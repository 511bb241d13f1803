// Stand-in for Minecraft's ExperienceOrb (plain: an orb recorded in the level's entities).
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ExperienceOrb extends Entity {
  private final int value;

  public ExperienceOrb(Level level, double x, double y, double z, int value) {
    super(level);
    setPos(x, y, z);
    this.value = value;
  }

  public int getValue() { return value; }

  /** Adds one orb holding the whole amount (the game splits it). */
  public static void award(ServerLevel level, Vec3 pos, int amount) {
    if (amount > 0) level.addFreshEntity(new ExperienceOrb(level, pos.x, pos.y, pos.z, amount));
  }

  @Override public String toString() { return "ExperienceOrb[" + value + " at " + position() + "]"; }
}
