// Stand-in for Diegesis' StationBehavior (client behaviour of one station view).
package com.pockyl.diegesis.api.client;

import com.pockyl.diegesis.api.event.SceneEvent;
import com.pockyl.diegesis.api.state.StationState;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public interface StationBehavior {
  default void onSceneReady(StationView view) {}
  default void onOpen(StationView view) {}
  default void onClose(StationView view) {}
  default void onStateChanged(StationView view, StationState.Changes changes) {}
  default void tick(StationView view) {}
  default void frame(StationView view, float dt) {}
  default void onEvent(StationView view, SceneEvent event) {}
  default boolean onItemClick(StationView view, String node, ItemStack carried, int button, boolean shift) { return false; }
  default boolean onInventoryShiftClick(StationView view, int slot, ItemStack stack) { return false; }
  default void onEffect(StationView view, ResourceLocation type, String node, CompoundTag data) {}
  default boolean holdsBlock(StationView view) { return false; }
}
