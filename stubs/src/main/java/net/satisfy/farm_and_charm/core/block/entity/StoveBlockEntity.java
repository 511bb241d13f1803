// Stand-in for Farm & Charm's StoveBlockEntity (small working replacement: burns fuel, bakes a stove recipe in 240 ticks).
package net.satisfy.farm_and_charm.core.block.entity;

import java.util.UUID;

import dev.architectury.registry.fuel.FuelRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.block.state.BlockState;
import net.satisfy.farm_and_charm.client.gui.handler.StoveGuiHandler;
import net.satisfy.farm_and_charm.core.block.StoveBlock;
import net.satisfy.farm_and_charm.core.recipe.KitchenInput;
import net.satisfy.farm_and_charm.core.recipe.StoveRecipe;
import net.satisfy.farm_and_charm.core.registry.EntityTypeRegistry;
import net.satisfy.farm_and_charm.core.registry.RecipeTypeRegistry;

/** Slots: 0 result, 1-3 ingredients, 4 fuel. Lit by ignite(); keeps burning while fuel lasts and a recipe waits. */
public class StoveBlockEntity extends KitchenBlockEntity implements MenuProvider {
  public static final int OUTPUT = 0, FUEL = 4, COOK_TIME = 240;
  private int burnTime, burnDuration, cookTime;
  private UUID owner;

  /** Menu data: 0 burn time left, 1 burn duration, 2 cook time, 3 total cook time. */
  public final ContainerData data = new ContainerData() {
    @Override public int get(int index) {
      return switch (index) { case 0 -> burnTime; case 1 -> burnDuration; case 2 -> cookTime; default -> COOK_TIME; };
    }
    @Override public void set(int index, int value) {
      switch (index) { case 0 -> burnTime = value; case 1 -> burnDuration = value; case 2 -> cookTime = value; default -> { } }
    }
    @Override public int getCount() { return 4; }
  };

  public StoveBlockEntity(BlockPos pos, BlockState state) { super(EntityTypeRegistry.STOVE_BLOCK_ENTITY.get(), pos, state, 5); }

  public void setOwner(UUID owner) { this.owner = owner; setChanged(); }

  public boolean isLit() { return burnTime > 0; }

  /** Lights the stove with one fuel item from slot 4; does nothing when lit already or without fuel. */
  public void ignite() {
    if (isLit() || !burnFuel()) return;
    updateLit();
  }

  public void extinguish() {
    burnTime = 0;
    updateLit();
    setChanged();
  }

  private boolean burnFuel() {
    int ticks = FuelRegistry.get(items.get(FUEL));
    if (ticks <= 0) return false;
    consumeOne(FUEL);
    burnTime = burnDuration = ticks;
    setChanged();
    return true;
  }

  @Override
  public void tick() {
    if (!server()) return;
    RecipeHolder<StoveRecipe> recipe = findRecipe();
    boolean ready = recipe != null && fits(OUTPUT, recipe.value().getResultItem(level.registryAccess()));
    if (!ready && cookTime != 0) cookTime = 0;
    if (isLit()) {
      if (ready && ++cookTime >= COOK_TIME) {
        cookTime = 0;
        craft(recipe.value());
      }
      // The last tick of a fuel item: the next one keeps the stove going while there is something to cook.
      if (--burnTime <= 0 && !(ready && burnFuel())) burnTime = 0;
      setChanged();
    }
    updateLit();
  }

  protected RecipeHolder<StoveRecipe> findRecipe() {
    return first(RecipeTypeRegistry.STOVE_RECIPE_TYPE.get(), new KitchenInput(items.subList(1, 4)));
  }

  protected void craft(StoveRecipe recipe) {
    int[] slots = new KitchenInput(items.subList(1, 4)).match(recipe.getIngredients(), true);
    if (slots == null) return;
    for (int slot : slots) consumeOne(slot + 1);
    insert(OUTPUT, recipe.getResultItem(level.registryAccess()).copy());
    experience += recipe.getExperience();
    setChanged();
  }

  private void updateLit() {
    BlockState state = getBlockState();
    if (level != null && state.hasProperty(StoveBlock.LIT) && state.getValue(StoveBlock.LIT) != isLit())
      level.setBlock(worldPosition, state.setValue(StoveBlock.LIT, isLit()), 3);
  }

  @Override
  protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
    super.saveAdditional(tag, registries);
    tag.putInt("BurnTime", burnTime);
    tag.putInt("BurnDuration", burnDuration);
    tag.putInt("CookTime", cookTime);
    if (owner != null) tag.putUUID("Owner", owner);
  }

  @Override
  protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
    super.loadAdditional(tag, registries);
    burnTime = tag.getInt("BurnTime");
    burnDuration = tag.getInt("BurnDuration");
    cookTime = tag.getInt("CookTime");
    owner = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
  }

  @Override
  public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
    return new StoveGuiHandler(id, inventory, this, data);
  }
}
