// Stand-in for Minecraft's PotionItem (plain: its default instance is a water bottle, as in vanilla).
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;

public class PotionItem extends Item {
  public PotionItem(Properties properties) { super(properties); }
  @Override public ItemStack getDefaultInstance() {
    ItemStack s = super.getDefaultInstance();
    s.set(DataComponents.POTION_CONTENTS, new PotionContents(Potions.WATER));
    return s;
  }
}
