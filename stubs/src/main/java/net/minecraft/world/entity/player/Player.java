// Stand-in for Minecraft's Player (plain working replacement: inventory, menus, hands, messages, experience, drops).
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.OptionalInt;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
  /** A recorded displayClientMessage call. */
  public record Message(Component text, boolean actionBar) { }

  /** What the server player and the local player share in single player. */
  private static final class Shared {
    final List<Message> messages = Collections.synchronizedList(new ArrayList<>());
    final List<ItemEntity> drops = Collections.synchronizedList(new ArrayList<>());
    int experience, containerCounter;
  }

  private final Inventory inventory;
  public final InventoryMenu inventoryMenu;
  public AbstractContainerMenu containerMenu;
  private final Abilities abilities;
  private final Shared shared;

  /** A new player with its own inventory. */
  protected Player(Level level, UUID uuid) {
    super(level);
    setUUID(uuid);
    shared = new Shared();
    inventory = new Inventory(this);
    abilities = new Abilities();
    inventoryMenu = new InventoryMenu(inventory, level == null || !level.isClientSide, this);
    containerMenu = inventoryMenu;
  }

  /** Non-vanilla: the other side's view of the same player (same UUID, inventory, inventory menu, abilities, records). */
  protected Player(Level level, Player same) {
    super(level);
    setUUID(same.getUUID());
    setPos(same.getX(), same.getY(), same.getZ());
    shared = same.shared;
    inventory = same.inventory;
    abilities = same.abilities;
    inventoryMenu = same.inventoryMenu;
    containerMenu = inventoryMenu;
  }

  public Inventory getInventory() { return inventory; }
  public Abilities getAbilities() { return abilities; }
  /**
   * Fixed text here; vanilla returns the name from the player's profile.
   */
  public Component getName() { return Component.literal("Player"); }
  /**
   * Fixed at standing height, while vanilla lowers the eyes while crouching.
   */
  @Override public float getEyeHeight() { return 1.62f; }

  /** Sneaking. */
  public boolean isSecondaryUseActive() { return isShiftKeyDown(); }

  @Override public ItemStack getItemInHand(InteractionHand hand) {
    return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand.get(0);
  }
  @Override public void setItemInHand(InteractionHand hand, ItemStack stack) {
    if (hand == InteractionHand.MAIN_HAND) {
      if (Inventory.isHotbarSlot(inventory.selected)) inventory.setItem(inventory.selected, stack);
    } else inventory.setItem(Inventory.SLOT_OFFHAND, stack);
  }

  /** Recorded in {@link #messages()}. */
  public void displayClientMessage(Component text, boolean actionBar) { shared.messages.add(new Message(text, actionBar)); }
  public List<Message> messages() { return shared.messages; }

  /** Drops the stack at the player (an ItemEntity added to the level and to {@link #drops()}). */
  public ItemEntity drop(ItemStack stack, boolean throwRandomly) { return drop(stack, throwRandomly, false); }
  /**
   * throwRandomly and retainOwnership are ignored and the entity gets no motion, while vanilla
   * throws it forward or in a random direction and can record the thrower.
   */
  public ItemEntity drop(ItemStack stack, boolean throwRandomly, boolean retainOwnership) {
    if (stack.isEmpty()) return null;
    ItemEntity e = new ItemEntity(level(), getX(), getEyeY() - .3, getZ(), stack);
    e.setPickUpDelay(40);
    shared.drops.add(e);
    level().addFreshEntity(e);
    return e;
  }
  public List<ItemEntity> drops() { return shared.drops; }

  public OptionalInt openMenu(MenuProvider provider) {
    if (provider == null) return OptionalInt.empty();
    closeContainer();
    shared.containerCounter = shared.containerCounter % 100 + 1;
    AbstractContainerMenu menu = provider.createMenu(shared.containerCounter, inventory, this);
    if (menu == null) return OptionalInt.empty();
    containerMenu = menu;
    return OptionalInt.of(menu.containerId);
  }
  /**
   * extraData is never called, while in NeoForge that consumer writes the data sent to the client
   * with the menu.
   */
  public OptionalInt openMenu(MenuProvider provider, java.util.function.Consumer<?> extraData) { return openMenu(provider); }

  public void closeContainer() {
    if (containerMenu != inventoryMenu) containerMenu.removed(this);
    containerMenu = inventoryMenu;
  }

  public boolean canInteractWithBlock(BlockPos pos, double extra) {
    // Measures from the feet to the block centre with a fixed 4.5 reach, while vanilla measures
    // from the eyes to the nearest point of the block's box using the player's interaction range
    // attribute.
    double reach = 4.5 + extra;
    return distanceToSqr(pos.getX() + .5, pos.getY() + .5, pos.getZ() + .5) < reach * reach;
  }
}
