// Stand-in for Minecraft's ItemEntity (plain: a dropped stack recorded in the level's entities).
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
  private ItemStack item;
  private int pickupDelay;

  public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
    super(level);
    setPos(x, y, z);
    this.item = item;
  }

  public ItemStack getItem() { return item; }
  public void setItem(ItemStack stack) { item = stack; }
  /**
   * Only stored here; nothing counts it down, unlike vanilla, which ticks it before allowing
   * pickup.
   */
  public void setPickUpDelay(int ticks) { pickupDelay = ticks; }

  @Override public String toString() { return "ItemEntity[" + item + " at " + position() + "]"; }
}
