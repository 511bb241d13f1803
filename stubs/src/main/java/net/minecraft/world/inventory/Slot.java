// Stand-in for Minecraft's Slot (plain working replacement: a menu slot over a container slot).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
  public final Container container;
  private final int slot;
  /** The slot's index in its menu (set by addSlot). */
  public int index;
  public final int x, y;

  public Slot(Container container, int slot, int x, int y) {
    this.container = container;
    this.slot = slot;
    this.x = x;
    this.y = y;
  }
  public ItemStack getItem() { return container.getItem(slot); }
  public boolean hasItem() { return !getItem().isEmpty(); }
  public void set(ItemStack stack) { container.setItem(slot, stack); setChanged(); }
  public void setChanged() { container.setChanged(); }
  public boolean mayPlace(ItemStack stack) { return true; }
  public boolean mayPickup(Player player) { return true; }
  public int getMaxStackSize() { return container.getMaxStackSize(); }
  public int getMaxStackSize(ItemStack stack) { return Math.min(getMaxStackSize(), stack.getMaxStackSize()); }
  public ItemStack remove(int amount) { return container.removeItem(slot, amount); }


  /** Puts as much of the stack as fits in; returns what is left (the argument shrunk). */
  public ItemStack safeInsert(ItemStack stack) { return safeInsert(stack, stack.getCount()); }
  public ItemStack safeInsert(ItemStack stack, int amount) {
    if (stack.isEmpty() || !mayPlace(stack)) return stack;
    ItemStack here = getItem();
    int n = Math.min(Math.min(amount, stack.getCount()), getMaxStackSize(stack) - here.getCount());
    if (n <= 0) return stack;
    if (here.isEmpty()) set(stack.split(n));
    else if (ItemStack.isSameItemSameComponents(here, stack)) { stack.shrink(n); here.grow(n); set(here); }
    return stack;
  }
}
