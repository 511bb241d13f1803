// Stand-in for Minecraft's TieredItem (plain: a type for instanceof checks).
package net.minecraft.world.item;

public class TieredItem extends Item {
  public TieredItem(Properties properties) { super(properties); }
}
