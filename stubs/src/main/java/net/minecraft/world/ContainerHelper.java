// Stand-in for Minecraft's ContainerHelper (plain working replacement: slot removal and Items list NBT).
package net.minecraft.world;

import java.util.List;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

public final class ContainerHelper {
  private ContainerHelper() {}

  public static ItemStack removeItem(List<ItemStack> items, int slot, int amount) {
    return slot >= 0 && slot < items.size() && !items.get(slot).isEmpty() && amount > 0 ? items.get(slot).split(amount) : ItemStack.EMPTY;
  }
  public static ItemStack takeItem(List<ItemStack> items, int slot) {
    if (slot < 0 || slot >= items.size()) return ItemStack.EMPTY;
    ItemStack s = items.get(slot);
    items.set(slot, ItemStack.EMPTY);
    return s;
  }

  public static CompoundTag saveAllItems(CompoundTag tag, NonNullList<ItemStack> items, HolderLookup.Provider registries) {
    return saveAllItems(tag, items, true, registries);
  }
  public static CompoundTag saveAllItems(CompoundTag tag, NonNullList<ItemStack> items, boolean alwaysPut, HolderLookup.Provider registries) {
    ListTag list = new ListTag();
    for (int i = 0; i < items.size(); i++) {
      ItemStack s = items.get(i);
      if (s.isEmpty()) continue;
      CompoundTag e = (CompoundTag) s.save(registries);
      e.putByte("Slot", (byte) i);
      list.add(e);
    }
    if (!list.isEmpty() || alwaysPut) tag.put("Items", list);
    return tag;
  }

  public static void loadAllItems(CompoundTag tag, NonNullList<ItemStack> items, HolderLookup.Provider registries) {
    ListTag list = tag.getList("Items", Tag.TAG_COMPOUND);
    for (int i = 0; i < list.size(); i++) {
      CompoundTag e = list.getCompound(i);
      int slot = e.getByte("Slot") & 255;
      if (slot < items.size()) items.set(slot, ItemStack.parseOptional(registries, e));
    }
  }
}
