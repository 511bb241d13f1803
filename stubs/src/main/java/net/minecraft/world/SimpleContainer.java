// Stand-in for Minecraft's SimpleContainer (plain working replacement: a fixed number of slots).
package net.minecraft.world;

import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
  private final int size;
  private final NonNullList<ItemStack> items;

  public SimpleContainer(int size) {
    this.size = size;
    this.items = NonNullList.withSize(size, ItemStack.EMPTY);
  }
  public SimpleContainer(ItemStack... stacks) {
    this(stacks.length);
    for (int i = 0; i < stacks.length; i++) items.set(i, stacks[i]);
  }

  @Override public int getContainerSize() { return size; }
  @Override public boolean isEmpty() { return items.stream().allMatch(ItemStack::isEmpty); }
  @Override public ItemStack getItem(int slot) { return slot >= 0 && slot < size ? items.get(slot) : ItemStack.EMPTY; }
  @Override public void setItem(int slot, ItemStack stack) {
    items.set(slot, stack);
    stack.limitSize(getMaxStackSize(stack));
    setChanged();
  }
  @Override public ItemStack removeItem(int slot, int amount) {
    ItemStack s = ContainerHelper.removeItem(items, slot, amount);
    if (!s.isEmpty()) setChanged();
    return s;
  }
  @Override public ItemStack removeItemNoUpdate(int slot) {
    ItemStack s = items.get(slot);
    if (s.isEmpty()) return ItemStack.EMPTY;
    items.set(slot, ItemStack.EMPTY);
    return s;
  }
  /**
   * Does nothing here, while vanilla's SimpleContainer notifies its registered listeners, so code
   * listening for changes never hears of them.
   */
  @Override public void setChanged() {}
  @Override public void clearContent() { items.clear(); setChanged(); }

  public List<ItemStack> getItems() { return items; }

  /** Merges into matching stacks, then empty slots; returns what did not fit (EMPTY when all fit). */
  public ItemStack addItem(ItemStack stack) {
    if (stack.isEmpty()) return ItemStack.EMPTY;
    ItemStack rest = stack.copy();
    for (int i = 0; i < size && !rest.isEmpty(); i++) {
      ItemStack in = items.get(i);
      if (!in.isEmpty() && ItemStack.isSameItemSameComponents(in, rest)) {
        int move = Math.min(rest.getCount(), getMaxStackSize(in) - in.getCount());
        if (move > 0) { in.grow(move); rest.shrink(move); setChanged(); }
      }
    }
    for (int i = 0; i < size && !rest.isEmpty(); i++) {
      if (items.get(i).isEmpty()) {
        int move = Math.min(rest.getCount(), getMaxStackSize(rest));
        items.set(i, rest.split(move));
        setChanged();
      }
    }
    return rest.isEmpty() ? ItemStack.EMPTY : rest;
  }
  @Override public String toString() { return items.toString(); }
}
