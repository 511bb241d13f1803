// Stand-in for Diegesis' StationLogic (server behaviour of one station block).
package com.pockyl.diegesis.api.station;

import com.pockyl.diegesis.api.state.SlotRef;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public interface StationLogic {
  default void onOpen(StationContext ctx, Player player) {}
  default void onClose(StationContext ctx, Player player) {}
  default boolean mayPlace(StationContext ctx, Player player, SlotRef ref, ItemStack stack) { return true; }
  default boolean mayTake(StationContext ctx, Player player, SlotRef ref) { return true; }
  default void onSlotChanged(StationContext ctx, SlotRef ref) {}
  default void onTaken(StationContext ctx, Player player, SlotRef ref, ItemStack stack) {}
  default void onCustomAction(StationContext ctx, Player player, String action, CompoundTag data) {}
  default void tick(StationContext ctx) {}
}
