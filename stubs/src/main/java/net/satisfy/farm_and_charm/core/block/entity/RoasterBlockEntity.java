// Stand-in for Farm & Charm's RoasterBlockEntity (small working replacement: roasts a roaster recipe over heat).
package net.satisfy.farm_and_charm.core.block.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.satisfy.farm_and_charm.client.gui.handler.RoasterGuiHandler;
import net.satisfy.farm_and_charm.core.recipe.KitchenInput;
import net.satisfy.farm_and_charm.core.recipe.RoasterRecipe;
import net.satisfy.farm_and_charm.core.registry.EntityTypeRegistry;
import net.satisfy.farm_and_charm.core.registry.RecipeTypeRegistry;

/** Slots: 0-5 ingredients, 6 serving container, 7 meals. Roasts while heated and {@link #canRoast()}. */
public class RoasterBlockEntity extends KitchenBlockEntity implements MenuProvider {
  public static final int CONTAINER = 6, OUTPUT = 7;
  private int roastingTime;
  private UUID owner;

  /** Menu data: 0 roasting time, 1 heated (0/1). */
  private final ContainerData data = new ContainerData() {
    @Override public int get(int index) { return index == 0 ? roastingTime : isBeingBurned() ? 1 : 0; }
    @Override public void set(int index, int value) { if (index == 0) roastingTime = value; }
    @Override public int getCount() { return 2; }
  };

  public RoasterBlockEntity(BlockPos pos, BlockState state) { this(EntityTypeRegistry.ROASTER_BLOCK_ENTITY.get(), pos, state); }

  public RoasterBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state, 8); }

  public static int getMaxRoastingTime() { return 160; }

  /** A heat source under the roaster. */
  public boolean isBeingBurned() { return level != null && HeatSources.heats(level, worldPosition.below()); }

  /** Whether roasting may go on now (always, natively). */
  protected boolean canRoast() { return true; }

  @Override
  public void tick() {
    if (!server()) return;
    RecipeHolder<RoasterRecipe> recipe = findRecipe();
    if (recipe == null || !canCraft(recipe.value())) {
      if (roastingTime != 0) { roastingTime = 0; setChanged(); }
    } else if (isBeingBurned() && canRoast() && ++roastingTime >= getMaxRoastingTime()) {
      roastingTime = 0;
      craft(recipe.value());
    }
  }

  protected RecipeHolder<RoasterRecipe> findRecipe() {
    return first(RecipeTypeRegistry.ROASTER_RECIPE_TYPE.get(), new KitchenInput(items.subList(0, 6)));
  }

  protected boolean canCraft(RoasterRecipe recipe) {
    ItemStack out = recipe.getResultItem(level.registryAccess());
    return !out.isEmpty() && fits(OUTPUT, out) && (recipe.getContainer().isEmpty() || hasContainer(recipe));
  }

  /** The recipe's containers, one a meal, are in slot 6. The hooks take any Recipe, like the pot's, so one mixin serves both. */
  protected boolean hasContainer(Recipe<?> recipe) {
    ItemStack container = items.get(CONTAINER);
    return !container.isEmpty() && container.is(((RoasterRecipe) recipe).getContainer().getItem()) && container.getCount() >= meals(recipe);
  }

  protected void useContainer(Recipe<?> recipe) { items.get(CONTAINER).shrink(meals(recipe)); }

  protected void craft(Recipe<?> recipe) {
    RoasterRecipe roast = (RoasterRecipe) recipe;
    int[] slots = new KitchenInput(items.subList(0, 6)).match(roast.getIngredients());
    if (slots == null) return;
    for (int slot : slots) consumeOne(slot);
    if (!roast.getContainer().isEmpty()) useContainer(roast);
    insert(OUTPUT, roast.getResultItem(level.registryAccess()).copy());
    experience += roast.getExperience();
    setChanged();
  }

  @Override
  protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
    super.saveAdditional(tag, registries);
    tag.putInt("RoastingTime", roastingTime);
    if (owner != null) tag.putUUID("Owner", owner);
  }

  @Override
  protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
    super.loadAdditional(tag, registries);
    roastingTime = tag.getInt("RoastingTime");
    owner = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
  }

  @Override
  public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
    return new RoasterGuiHandler(id, inventory, this, data);
  }
}
