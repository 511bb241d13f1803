// Stand-in for Minecraft's AxeItem (plain: a type for instanceof checks).
package net.minecraft.world.item;

/**
 * It strips no logs, unlike vanilla's axe.
 */
public class AxeItem extends DiggerItem {
  public AxeItem(Properties properties) { super(properties); }
}
