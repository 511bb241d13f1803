// Stand-in for Minecraft's DiggerItem (plain: a type for instanceof checks).
package net.minecraft.world.item;

public class DiggerItem extends TieredItem {
  public DiggerItem(Properties properties) { super(properties); }
}
