// Stand-in for Minecraft's AbstractContainerMenu (plain working replacement: slots, carried stack, data slots).
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
  private final MenuType<?> menuType;
  public final int containerId;
  public final List<Slot> slots = new ArrayList<>();
  protected final List<ContainerData> dataSlots = new ArrayList<>();
  private ItemStack carried = ItemStack.EMPTY;
  private int broadcasts;

  protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
    this.menuType = menuType;
    this.containerId = containerId;
  }

  public MenuType<?> getType() {
    if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
    return menuType;
  }

  protected Slot addSlot(Slot slot) {
    slot.index = slots.size();
    slots.add(slot);
    return slot;
  }
  protected void addDataSlots(ContainerData data) { dataSlots.add(data); }

  public Slot getSlot(int index) { return slots.get(index); }

  /** The live cursor stack. */
  public ItemStack getCarried() { return carried; }
  public void setCarried(ItemStack stack) { carried = stack == null ? ItemStack.EMPTY : stack; }

  /** A sync in the game; here it only counts the calls (getBroadcasts, non-vanilla). */
  public void broadcastChanges() { broadcasts++; }

  public abstract ItemStack quickMoveStack(Player player, int index);
  public abstract boolean stillValid(Player player);

  /** The menu closed: a carried stack goes back to the player. */
  public void removed(Player player) {
    // Vanilla drops the stack for a dead or disconnected player; here it is only put back, and
    // never for the player's own inventory menu or for a menu the player no longer has open.
    if (player != null && !carried.isEmpty() && player.containerMenu == this && player.inventoryMenu != this) {
      player.getInventory().placeItemBackInInventory(carried);
      carried = ItemStack.EMPTY;
    }
  }

  /** Vanilla's shift-move helper: merges into slots [start, end), then fills empty ones; shrinks the stack. */
  protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
    boolean moved = false;
    if (stack.getMaxStackSize() > 1) {
      for (int k = 0; k < end - start && !stack.isEmpty(); k++) {
        Slot slot = slots.get(reverse ? end - 1 - k : start + k);
        ItemStack here = slot.getItem();
        if (!here.isEmpty() && ItemStack.isSameItemSameComponents(stack, here)) {
          int n = Math.min(stack.getCount(), slot.getMaxStackSize(here) - here.getCount());
          if (n > 0) { here.grow(n); stack.shrink(n); slot.setChanged(); moved = true; }
        }
      }
    }
    // Vanilla stops after filling one empty slot; this pass keeps filling empty slots while the
    // stack lasts.
    for (int k = 0; k < end - start && !stack.isEmpty(); k++) {
      Slot slot = slots.get(reverse ? end - 1 - k : start + k);
      if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
        int n = Math.min(stack.getCount(), slot.getMaxStackSize(stack));
        slot.set(stack.split(n));
        moved = true;
      }
    }
    return moved;
  }
}
