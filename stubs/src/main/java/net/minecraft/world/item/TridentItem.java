// Stand-in for Minecraft's TridentItem (plain: a type for instanceof checks).
package net.minecraft.world.item;

public class TridentItem extends Item {
  public TridentItem(Properties properties) { super(properties); }
}
