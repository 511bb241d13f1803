// Stand-in for Diegesis' StationView (client handle of one station).
package com.pockyl.diegesis.api.client;

import com.pockyl.diegesis.api.state.StationState;
import com.pockyl.diegesis.api.station.StationType;
import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.joml.Vector3f;
import org.joml.Vector3fc;

public interface StationView {
  StationState state();
  Level level();
  BlockPos pos();
  Direction facing();
  StationType type();
  Optional<NodeView> node(String name);
  boolean isFocused();
  boolean isInUse();
  void sendAction(String action, CompoundTag data);
  void holdStroke();
  Optional<Vector3f> cursorOn(float height);
  Optional<Vector3f> pointerOn(String node, float height);
  Vec3 toWorld(float x, float y, float z);
  void setCarriedHidden(boolean hidden);
  void setInventoryFilter(Predicate<ItemStack> filter);
  void putAwayCarried();
  boolean openedByUse();
  MenuAccess menu();
  float age();
  void playSound(SoundEvent sound, String node, float volume, float pitch);
  void spawnParticles(DiegesisParticles kind, Vector3fc at, Vector3fc velocity, float spread, int count, int argb);
  void spawnOnLiquid(DiegesisParticles kind, String liquidNode, int count, int argb, Vector3fc velocity);
  void spawnAtLiquidEdge(DiegesisParticles kind, String liquidNode, int count, int argb, float spread);
  void pourStream(String key, Vector3fc from, Vector3fc to, int argb, float strength, String liquidNode);
}
