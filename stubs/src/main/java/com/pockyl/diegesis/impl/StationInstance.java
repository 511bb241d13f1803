// Stand-in for Diegesis' server-side station instance: one per station block, the StationContext of its logic.
package com.pockyl.diegesis.impl;

import com.pockyl.diegesis.api.state.SlotStorage;
import com.pockyl.diegesis.api.state.StationState;
import com.pockyl.diegesis.api.station.MenuBinding;
import com.pockyl.diegesis.api.station.StationContext;
import com.pockyl.diegesis.api.station.StationLogic;
import com.pockyl.diegesis.api.station.StationType;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class StationInstance implements StationContext {
  final StationType type;
  final Level level;
  final BlockPos pos;
  final StationState state;
  final BlockEntity blockEntity;
  final List<Player> users = new ArrayList<>();
  StationLogic logic;
  AbstractContainerMenu menu;
  private Player menuUser;

  StationInstance(StationType type, Level level, BlockPos pos) {
    this.type = type; this.level = level; this.pos = pos;
    this.blockEntity = level.getBlockEntity(pos);
    this.state = new StationState(type.schema());
    buildLogic();
  }

  void buildLogic() {
    state.unbindAll();
    logic = type.logicFactory() == null ? null : type.logicFactory().apply(this);
  }

  public StationType type() { return type; }
  public StationLogic logic() { return logic; }
  public AbstractContainerMenu openMenu() { return menu; }

  boolean valid() {
    Object block = type.block();
    return level.getBlockState(pos).getBlock() == block && level.getBlockEntity(pos) == blockEntity;
  }

  /** Menu-bound stations: the block entity (a MenuProvider) makes its menu and the groups bind to its slots. */
  boolean bindMenu(Player player) {
    MenuBinding binding = type.menu();
    if (binding == null) return false;
    if (!(blockEntity instanceof MenuProvider provider)) return false;
    player.openMenu(provider);
    if (player.containerMenu == player.inventoryMenu) return false;
    menu = player.containerMenu;
    menuUser = player;
    binding.groups().forEach((group, range) -> state.bindSlots(group, new SlotStorage() {
      public int size() { return range.count(); }
      public ItemStack get(int i) { return i < range.count() ? menu.getSlot(range.first() + i).getItem() : ItemStack.EMPTY; }
      public void set(int i, ItemStack stack) { if (i < range.count()) menu.getSlot(range.first() + i).set(stack); }
    }));
    return true;
  }

  void unbindMenu() {
    if (menu == null) return;
    type.menu().groups().keySet().forEach(state::unbindSlots);
    if (menuUser != null && menuUser.containerMenu == menu) menuUser.closeContainer();
    menu = null;
    menuUser = null;
  }

  Slot menuSlot(String group, int index) {
    if (menu == null) return null;
    MenuBinding.Range r = type.menu().groups().get(group);
    return r == null || index >= r.count() ? null : menu.getSlot(r.first() + index);
  }

  // ---- StationContext
  public Level level() { return level; }
  public BlockPos pos() { return pos; }
  public BlockState blockState() { return level.getBlockState(pos); }
  public BlockEntity blockEntity() { return blockEntity; }
  public StationState state() { return state; }
  public Iterable<? extends Player> users() { return List.copyOf(users); }
  public void effect(ResourceLocation id, String node, CompoundTag data) { DiegesisRuntime.queueEffect(pos, id, node, data == null ? new CompoundTag() : data.copy()); }
}
