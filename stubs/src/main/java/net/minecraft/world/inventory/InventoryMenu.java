// Stand-in for Minecraft's InventoryMenu (plain working replacement: the player's own menu with the cursor stack).
package net.minecraft.world.inventory;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Slots as in the game: 0 craft result, 1-4 craft grid, 5-8 armor, 9-35 main, 36-44 hotbar, 45 offhand. */
public class InventoryMenu extends AbstractContainerMenu {
  public static final ResourceLocation BLOCK_ATLAS = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");
  public static final int CONTAINER_ID = 0, RESULT_SLOT = 0, INV_SLOT_START = 9, INV_SLOT_END = 36,
      USE_ROW_SLOT_START = 36, USE_ROW_SLOT_END = 45, SHIELD_SLOT = 45;

  public final boolean active;
  private final Player owner;
  private final SimpleContainer craft = new SimpleContainer(5);

  public InventoryMenu(Inventory inventory, boolean active, Player owner) {
    super(null, CONTAINER_ID);
    this.active = active;
    this.owner = owner;
    // Nothing is crafted here: the grid and result are plain slots of one five-slot container.
    for (int i = 0; i < 5; i++) addSlot(new Slot(craft, i, 0, 0));
    // Any item fits these armor slots, while vanilla's only take fitting equipment.
    for (int i = 0; i < 4; i++) addSlot(new Slot(inventory, 39 - i, 8, 8 + i * 18));
    for (int r = 0; r < 3; r++) for (int c = 0; c < 9; c++) addSlot(new Slot(inventory, c + (r + 1) * 9, 8 + c * 18, 84 + r * 18));
    for (int c = 0; c < 9; c++) addSlot(new Slot(inventory, c, 8 + c * 18, 142));
    addSlot(new Slot(inventory, 40, 77, 62));
  }


  /** Moves between hotbar and main inventory. */
  @Override public ItemStack quickMoveStack(Player player, int index) {
    Slot slot = slots.get(index);
    if (!slot.hasItem()) return ItemStack.EMPTY;
    ItemStack stack = slot.getItem(), before = stack.copy();
    boolean moved;
    if (index >= INV_SLOT_START && index < INV_SLOT_END) moved = moveItemStackTo(stack, USE_ROW_SLOT_START, USE_ROW_SLOT_END, false);
    else if (index >= USE_ROW_SLOT_START && index < USE_ROW_SLOT_END) moved = moveItemStackTo(stack, INV_SLOT_START, INV_SLOT_END, false);
    else moved = moveItemStackTo(stack, INV_SLOT_START, USE_ROW_SLOT_END, false);
    if (!moved) return ItemStack.EMPTY;
    if (stack.isEmpty()) slot.set(ItemStack.EMPTY); else slot.setChanged();
    return before;
  }

  @Override public boolean stillValid(Player player) { return true; }
  public Player owner() { return owner; }
}
