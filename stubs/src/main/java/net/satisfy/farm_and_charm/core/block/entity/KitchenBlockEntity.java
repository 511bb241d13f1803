// Stand-in helper for Farm & Charm's container block entities (small working replacement: slots, NBT, recipes, experience).
package net.satisfy.farm_and_charm.core.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** Slots saved as "Items", a Container over them, and the experience cooking stores (pot, roaster, stove). */
public abstract class KitchenBlockEntity extends BlockEntity implements Container {
  protected final NonNullList<ItemStack> items;
  protected float experience;

  protected KitchenBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int size) {
    super(type, pos, state);
    items = NonNullList.withSize(size, ItemStack.EMPTY);
  }

  /** The first recipe of a type (in the manager's order) that matches the input, or null. */
  protected <I extends RecipeInput, R extends Recipe<I>> RecipeHolder<R> first(RecipeType<R> type, I input) {
    return level == null ? null : level.getRecipeManager().getRecipeFor(type, input, level).orElse(null);
  }

  /** Whether the stack fits into the slot on top of what is there. */
  protected boolean fits(int slot, ItemStack stack) {
    ItemStack here = items.get(slot);
    return here.isEmpty() || ItemStack.isSameItemSameComponents(here, stack)
        && here.getCount() + stack.getCount() <= Math.min(getMaxStackSize(), here.getMaxStackSize());
  }

  /** Adds a copy of the stack to the slot (checked with fits first). */
  protected void insert(int slot, ItemStack stack) {
    if (items.get(slot).isEmpty()) items.set(slot, stack.copy());
    else items.get(slot).grow(stack.getCount());
  }

  /** The meals a craft of the recipe makes: each needs its own serving container. */
  protected int meals(Recipe<?> recipe) { return recipe.getResultItem(level.registryAccess()).getCount(); }

  /** Uses one item of the slot; a container item (bucket of water -> bucket) stays behind when the stack runs out. */
  protected void consumeOne(int slot) {
    ItemStack stack = items.get(slot);
    ItemStack rest = stack.getItem().hasCraftingRemainingItem() ? new ItemStack(stack.getItem().getCraftingRemainingItem()) : ItemStack.EMPTY;
    stack.shrink(1);
    if (stack.isEmpty()) items.set(slot, rest);
    else if (!rest.isEmpty()) Containers.dropItemStack(level, worldPosition.getX() + .5, worldPosition.getY() + 1, worldPosition.getZ() + .5, rest);
  }

  @Override public int getContainerSize() { return items.size(); }
  @Override public boolean isEmpty() { return items.stream().allMatch(ItemStack::isEmpty); }
  @Override public ItemStack getItem(int slot) { return items.get(slot); }
  @Override public ItemStack removeItem(int slot, int amount) {
    ItemStack out = ContainerHelper.removeItem(items, slot, amount);
    if (!out.isEmpty()) setChanged();
    return out;
  }
  @Override public ItemStack removeItemNoUpdate(int slot) { return ContainerHelper.takeItem(items, slot); }
  @Override public void setItem(int slot, ItemStack stack) {
    items.set(slot, stack);
    setChanged();
  }
  @Override public boolean stillValid(Player player) { return Container.stillValidBlockEntity(this, player); }
  @Override public void clearContent() { items.clear(); }

  public Component getDisplayName() { return getBlockState().getBlock().getName(); }

  @Override
  protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
    super.saveAdditional(tag, registries);
    ContainerHelper.saveAllItems(tag, items, registries);
    tag.putFloat("Experience", experience);
  }

  @Override
  protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
    super.loadAdditional(tag, registries);
    items.clear();
    ContainerHelper.loadAllItems(tag, items, registries);
    experience = tag.getFloat("Experience");
  }

  /** Drops the experience stored by cooking and clears it. */
  public void dropExperience(ServerLevel level, Vec3 pos) {
    int amount = (int) experience;
    experience -= amount;
    ExperienceOrb.award(level, pos, amount);
    setChanged();
  }

  /** Server side and in a level. */
  protected boolean server() { return level != null && !level.isClientSide; }
}
