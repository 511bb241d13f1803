// Stand-in for Farm & Charm's CleaverItem (a knife-like Item; the board counts cleavers as knives).
package net.satisfy.farm_and_charm.core.item;

import net.minecraft.world.item.Item;

public class CleaverItem extends Item {
  public CleaverItem(Item.Properties properties) { super(properties); }
}
