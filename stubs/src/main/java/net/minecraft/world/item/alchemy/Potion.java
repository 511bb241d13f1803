// Stand-in for Minecraft's Potion (plain: a named potion).
package net.minecraft.world.item.alchemy;

public class Potion {
  private final String name;
  /**
   * Only a name is kept; Minecraft's Potion also holds its list of effects.
   */
  public Potion(String name) { this.name = name; }
  public String getName() { return name; }
  @Override public String toString() { return "Potion{" + name + "}"; }
}
