// Stand-in for Farm & Charm's CookingPotBlockEntity (small working replacement: cooks a pot recipe over heat).
package net.satisfy.farm_and_charm.core.block.entity;

import java.util.List;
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
import net.satisfy.farm_and_charm.client.gui.handler.CookingPotGuiHandler;
import net.satisfy.farm_and_charm.core.block.CookingPotBlock;
import net.satisfy.farm_and_charm.core.block.CookingPotBlock.CookpotStage;
import net.satisfy.farm_and_charm.core.recipe.CookingPotRecipe;
import net.satisfy.farm_and_charm.core.recipe.KitchenInput;
import net.satisfy.farm_and_charm.core.registry.EntityTypeRegistry;
import net.satisfy.farm_and_charm.core.registry.RecipeTypeRegistry;

/** Slots: 0-5 ingredients, 6 serving container, 7 meals. Cooks while a heat source is under the pot. */
public class CookingPotBlockEntity extends KitchenBlockEntity implements MenuProvider {
  public static final int CONTAINER = 6, OUTPUT = 7;
  private int cookingTime;
  private UUID owner;

  /** Menu data: 0 cooking time, 1 heated (0/1). */
  private final ContainerData data = new ContainerData() {
    @Override public int get(int index) { return index == 0 ? cookingTime : isBeingBurned() ? 1 : 0; }
    @Override public void set(int index, int value) { if (index == 0) cookingTime = value; }
    @Override public int getCount() { return 2; }
  };

  public CookingPotBlockEntity(BlockPos pos, BlockState state) { this(EntityTypeRegistry.COOKING_POT_BLOCK_ENTITY.get(), pos, state); }

  protected CookingPotBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state, 8); }

  public static int getMaxCookingTime() { return 200; }

  /** A heat source under the pot. */
  public boolean isBeingBurned() { return level != null && HeatSources.heats(level, worldPosition.below()); }

  @Override
  public void tick() {
    if (!server()) return;
    RecipeHolder<CookingPotRecipe> recipe = findRecipe();
    boolean heated = isBeingBurned();
    boolean cooking = recipe != null && heated && canCraft(recipe.value());
    if (recipe == null || !canCraft(recipe.value())) {
      if (cookingTime != 0) { cookingTime = 0; setChanged(); }
    } else if (cooking && ++cookingTime >= getMaxCookingTime()) {
      cookingTime = 0;
      craft(recipe.value());
    }
    updateState(cooking);
  }

  /** The first pot recipe whose ingredients are in slots 0-5. */
  protected RecipeHolder<CookingPotRecipe> findRecipe() {
    return first(RecipeTypeRegistry.COOKING_POT_RECIPE_TYPE.get(), new KitchenInput(items.subList(0, 6)));
  }

  protected boolean canCraft(CookingPotRecipe recipe) {
    ItemStack out = recipe.getResultItem(level.registryAccess());
    return !out.isEmpty() && fits(OUTPUT, out) && (!recipe.isContainerRequired() || hasContainer(recipe));
  }

  /** The serving containers for the recipe, one a meal, are in slot 6. The hooks take any Recipe, like the roaster's, so one mixin serves both. */
  protected boolean hasContainer(Recipe<?> recipe) {
    ItemStack container = items.get(CONTAINER);
    return !container.isEmpty() && container.is(((CookingPotRecipe) recipe).getContainerItem().getItem()) && container.getCount() >= meals(recipe);
  }

  /** Uses one serving container from slot 6 a meal. */
  protected void useContainer(Recipe<?> recipe) { items.get(CONTAINER).shrink(meals(recipe)); }

  /** Uses one item per ingredient and adds the meal to slot 7. */
  protected void craft(Recipe<?> recipe) {
    CookingPotRecipe pot = (CookingPotRecipe) recipe;
    int[] slots = new KitchenInput(items.subList(0, 6)).match(pot.getIngredients());
    if (slots == null) return;
    for (int slot : slots) consumeOne(slot);
    if (pot.isContainerRequired()) useContainer(pot);
    insert(OUTPUT, pot.getResultItem(level.registryAccess()).copy());
    experience += pot.getExperience();
    setChanged();
  }

  private void updateState(boolean cooking) {
    BlockState state = getBlockState();
    if (!state.hasProperty(CookingPotBlock.COOKING)) return;
    boolean filled = items.stream().limit(8).anyMatch(s -> !s.isEmpty());
    CookpotStage stage = cooking ? CookpotStage.COOKING : filled ? CookpotStage.FILLED : CookpotStage.NORMAL;
    BlockState now = state.setValue(CookingPotBlock.COOKING, cooking);
    if (now.hasProperty(CookingPotBlock.STAGE)) now = now.setValue(CookingPotBlock.STAGE, stage);
    if (now != state) level.setBlock(worldPosition, now, 3);
  }

  public List<ItemStack> getItems() { return items; }

  @Override
  protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
    super.saveAdditional(tag, registries);
    tag.putInt("CookingTime", cookingTime);
    if (owner != null) tag.putUUID("Owner", owner);
  }

  @Override
  protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
    super.loadAdditional(tag, registries);
    cookingTime = tag.getInt("CookingTime");
    owner = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
  }

  @Override
  public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
    return new CookingPotGuiHandler(id, inventory, this, data);
  }
}
