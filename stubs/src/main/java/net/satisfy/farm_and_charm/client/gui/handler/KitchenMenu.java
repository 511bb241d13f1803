// Stand-in helper for Farm & Charm's GUI handlers (small working replacement: block slots, then the player's 36).
package net.satisfy.farm_and_charm.client.gui.handler;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public abstract class KitchenMenu extends AbstractContainerMenu {
  protected final Container container;
  protected final ContainerData data;
  private final int blockSlots;

  /** slots[i] is the container slot behind menu slot i; the player's inventory follows. */
  protected KitchenMenu(MenuType<?> type, int id, Inventory inventory, Container container, ContainerData data, int... slots) {
    super(type, id);
    this.container = container;
    this.data = data;
    this.blockSlots = slots.length;
    // Every slot, block and player alike, sits at screen position 0,0 in this stub, unlike the
    // mod's menus, which lay their slots out over the screen; here only the slot index mapping
    // matters.
    for (int i = 0; i < slots.length; i++) addSlot(new Slot(container, slots[i], 0, 0));
    for (int i = 0; i < 36; i++) addSlot(new Slot(inventory, i, 0, 0));
    addDataSlots(data);
  }

  @Override
  public ItemStack quickMoveStack(Player player, int index) {
    Slot slot = slots.get(index);
    if (!slot.hasItem()) return ItemStack.EMPTY;
    ItemStack stack = slot.getItem();
    ItemStack before = stack.copy();
    boolean moved = index < blockSlots ? moveItemStackTo(stack, blockSlots, slots.size(), true)
        : moveItemStackTo(stack, 0, blockSlots, false);
    if (!moved) return ItemStack.EMPTY;
    if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
    else slot.setChanged();
    return before;
  }

  @Override
  public boolean stillValid(Player player) { return container.stillValid(player); }
}
