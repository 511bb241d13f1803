// Stand-in for Minecraft's SwordItem (plain: a type for instanceof checks).
package net.minecraft.world.item;

public class SwordItem extends TieredItem {
  public SwordItem(Properties properties) { super(properties); }
}
