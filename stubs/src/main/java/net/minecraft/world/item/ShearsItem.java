// Stand-in for Minecraft's ShearsItem (plain: a type for instanceof checks).
package net.minecraft.world.item;

public class ShearsItem extends Item {
  public ShearsItem(Properties properties) { super(properties); }
}
