// Stand-in for Diegesis' StationContext (server-side handle given to a StationLogic).
package com.pockyl.diegesis.api.station;

import com.pockyl.diegesis.api.state.StationState;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public interface StationContext {
  Level level();
  BlockPos pos();
  BlockState blockState();
  BlockEntity blockEntity();
  StationState state();
  Iterable<? extends Player> users();
  void effect(ResourceLocation id, String node, CompoundTag data);
}
