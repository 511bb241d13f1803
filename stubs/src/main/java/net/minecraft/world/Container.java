// Stand-in for Minecraft's Container (plain working replacement: indexed live item slots).
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface Container {
  int DEFAULT_MAX_STACK_SIZE = 99;

  int getContainerSize();
  boolean isEmpty();
  ItemStack getItem(int slot);
  ItemStack removeItem(int slot, int amount);
  ItemStack removeItemNoUpdate(int slot);
  void setItem(int slot, ItemStack stack);
  void setChanged();

  default int getMaxStackSize() { return DEFAULT_MAX_STACK_SIZE; }
  default int getMaxStackSize(ItemStack stack) { return Math.min(getMaxStackSize(), stack.getMaxStackSize()); }
  /**
   * Defaults to true here; vanilla leaves stillValid, and clearContent below, for every Container
   * to implement.
   */
  default boolean stillValid(Player player) { return true; }
  static boolean stillValidBlockEntity(BlockEntity be, Player player) { return stillValidBlockEntity(be, player, 4.0f); }
  static boolean stillValidBlockEntity(BlockEntity be, Player player, float extra) {
    var level = be.getLevel();
    if (level == null || level.getBlockEntity(be.getBlockPos()) != be) return false;
    return player == null || player.canInteractWithBlock(be.getBlockPos(), extra);
  }
  default void clearContent() { for (int i = 0; i < getContainerSize(); i++) setItem(i, ItemStack.EMPTY); }
  default int countItem(Item item) {
    int n = 0;
    for (int i = 0; i < getContainerSize(); i++) if (getItem(i).is(item)) n += getItem(i).getCount();
    return n;
  }
}
