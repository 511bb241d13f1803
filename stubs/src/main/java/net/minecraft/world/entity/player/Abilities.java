// Stand-in for Minecraft's Abilities (plain flags).
package net.minecraft.world.entity.player;

public class Abilities {
  public boolean invulnerable, flying, mayfly, instabuild;
  public boolean mayBuild = true;
}
