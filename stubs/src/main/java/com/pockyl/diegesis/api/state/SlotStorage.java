// Stand-in for Diegesis' SlotStorage (backing storage of a slot group).
package com.pockyl.diegesis.api.state;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public interface SlotStorage {
  int size();
  ItemStack get(int i);
  void set(int i, ItemStack stack);

  static SlotStorage of(Container container, int start, int count) {
    return new SlotStorage() {
      public int size() { return count; }
      public ItemStack get(int i) { return i >= 0 && i < count ? container.getItem(start + i) : ItemStack.EMPTY; }
      public void set(int i, ItemStack stack) { if (i >= 0 && i < count) { container.setItem(start + i, stack); container.setChanged(); } }
    };
  }

  static SlotStorage of(ItemStack[] items) {
    return new SlotStorage() {
      public int size() { return items.length; }
      public ItemStack get(int i) { return i >= 0 && i < items.length ? items[i] : ItemStack.EMPTY; }
      public void set(int i, ItemStack stack) { if (i >= 0 && i < items.length) items[i] = stack == null ? ItemStack.EMPTY : stack; }
    };
  }
}
