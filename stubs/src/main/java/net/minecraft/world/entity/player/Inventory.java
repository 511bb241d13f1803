// Stand-in for Minecraft's player Inventory (plain working replacement: 36 main + 4 armor + 1 offhand slots).
package net.minecraft.world.entity.player;

import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
  public static final int INVENTORY_SIZE = 36, SELECTION_SIZE = 9, SLOT_OFFHAND = 40;
  public final NonNullList<ItemStack> items = NonNullList.withSize(36, ItemStack.EMPTY);
  public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
  public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
  private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);
  public final Player player;
  public int selected;
  private int timesChanged;
  private int lastPrint;

  /** Works with a null player (a scratch inventory). */
  public Inventory(Player player) { this.player = player; }

  public static boolean isHotbarSlot(int slot) { return slot >= 0 && slot < SELECTION_SIZE; }

  public ItemStack getSelected() { return isHotbarSlot(selected) ? items.get(selected) : ItemStack.EMPTY; }

  public int getContainerSize() { return items.size() + armor.size() + offhand.size(); }

  public boolean isEmpty() {
    for (List<ItemStack> c : compartments) for (ItemStack s : c) if (!s.isEmpty()) return false;
    return true;
  }

  private NonNullList<ItemStack> compartment(int slot) {
    for (NonNullList<ItemStack> c : compartments) { if (slot < c.size()) return c; slot -= c.size(); }
    return null;
  }
  private int local(int slot) {
    for (NonNullList<ItemStack> c : compartments) { if (slot < c.size()) return slot; slot -= c.size(); }
    return -1;
  }

  public ItemStack getItem(int slot) {
    NonNullList<ItemStack> c = slot < 0 ? null : compartment(slot);
    return c == null ? ItemStack.EMPTY : c.get(local(slot));
  }

  public void setItem(int slot, ItemStack stack) {
    NonNullList<ItemStack> c = slot < 0 ? null : compartment(slot);
    if (c != null) { c.set(local(slot), stack); setChanged(); }
  }

  public ItemStack removeItem(int slot, int amount) {
    ItemStack s = getItem(slot);
    if (s.isEmpty() || amount <= 0) return ItemStack.EMPTY;
    ItemStack out = s.split(amount);
    if (s.isEmpty()) setItem(slot, ItemStack.EMPTY); else setChanged();
    return out;
  }

  public ItemStack removeItemNoUpdate(int slot) {
    ItemStack s = getItem(slot);
    NonNullList<ItemStack> c = slot < 0 ? null : compartment(slot);
    if (c != null) c.set(local(slot), ItemStack.EMPTY);
    return s;
  }

  public void removeItem(ItemStack stack) {
    for (NonNullList<ItemStack> c : compartments)
      for (int i = 0; i < c.size(); i++) if (c.get(i) == stack) { c.set(i, ItemStack.EMPTY); setChanged(); return; }
  }

  public int getMaxStackSize() { return 99; }

  public int getFreeSlot() {
    for (int i = 0; i < items.size(); i++) if (items.get(i).isEmpty()) return i;
    return -1;
  }

  private boolean hasRoom(ItemStack into, ItemStack stack) {
    return !into.isEmpty() && ItemStack.isSameItemSameComponents(into, stack)
        && into.getCount() < Math.min(into.getMaxStackSize(), getMaxStackSize());
  }

  public int getSlotWithRemainingSpace(ItemStack stack) {
    if (hasRoom(getSelected(), stack)) return selected;
    if (hasRoom(offhand.get(0), stack)) return SLOT_OFFHAND;
    for (int i = 0; i < items.size(); i++) if (hasRoom(items.get(i), stack)) return i;
    return -1;
  }

  public int findSlotMatchingItem(ItemStack stack) {
    for (int i = 0; i < items.size(); i++)
      if (!items.get(i).isEmpty() && ItemStack.isSameItemSameComponents(stack, items.get(i))) return i;
    return -1;
  }

  public int countItem(Item item) {
    int n = 0;
    for (List<ItemStack> c : compartments) for (ItemStack s : c) if (s.is(item)) n += s.getCount();
    return n;
  }

  /** Merges into matching stacks, then empty main slots; shrinks the argument to what is left. False if anything is left. */
  public boolean add(ItemStack stack) { return add(-1, stack); }

  public boolean add(int slot, ItemStack stack) {
    if (stack.isEmpty()) return false;
    boolean changed = false;
    if (slot >= 0) {
      if (getItem(slot).isEmpty()) { setItem(slot, stack.copy()); stack.setCount(0); return true; }
      return false;
    }
    while (!stack.isEmpty()) {
      int target = getSlotWithRemainingSpace(stack);
      if (target < 0) target = getFreeSlot();
      // When nothing more fits, the rest stays in the argument and false is returned even for a
      // creative player, where vanilla clears it and reports success.
      if (target < 0) break;
      ItemStack into = getItem(target);
      int limit = Math.min(stack.getMaxStackSize(), getMaxStackSize());
      if (into.isEmpty()) {
        int n = Math.min(limit, stack.getCount());
        setItem(target, stack.split(n));
      } else {
        int n = Math.min(limit - into.getCount(), stack.getCount());
        into.grow(n);
        stack.shrink(n);
      }
      changed = true;
    }
    if (changed) setChanged();
    return stack.isEmpty();
  }

  /** Adds what fits and drops the rest at the player. */
  public void placeItemBackInInventory(ItemStack stack) {
    add(stack);
    if (!stack.isEmpty() && player != null) player.drop(stack, false);
  }

  public boolean contains(ItemStack stack) {
    for (List<ItemStack> c : compartments)
      for (ItemStack s : c) if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack)) return true;
    return false;
  }

  public void setChanged() { timesChanged++; }

  /** Moves on every setChanged and also when the contents changed in place (live stacks shrunk or grown). */
  public int getTimesChanged() {
    // Vanilla returns only the counter; this per-slot print of item identity and count also moves
    // it when a live stack is shrunk or grown, for example from 5 to 4.
    int print = 1;
    for (List<ItemStack> c : compartments)
      for (ItemStack s : c) print = print * 31 + (s.isEmpty() ? 0 : System.identityHashCode(s.getItem()) * 131 + s.getCount());
    if (print != lastPrint) { lastPrint = print; timesChanged++; }
    return timesChanged;
  }

  /**
   * Always true here; vanilla refuses a removed owner or a viewer more than 8 blocks, squared
   * distance 64, from the owner.
   */
  public boolean stillValid(Player p) { return true; }

  public void clearContent() {
    for (NonNullList<ItemStack> c : compartments) c.clear();
    setChanged();
  }
}
