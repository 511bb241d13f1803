// Stand-in for Farm & Charm's CraftingBowlBlockEntity (small working replacement: whisked until 200, then the result).
package net.satisfy.farm_and_charm.core.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.satisfy.farm_and_charm.core.recipe.CraftingBowlRecipe;
import net.satisfy.farm_and_charm.core.recipe.KitchenInput;
import net.satisfy.farm_and_charm.core.registry.EntityTypeRegistry;
import net.satisfy.farm_and_charm.core.registry.RecipeTypeRegistry;

/** Slots: 0-3 single inputs, 4 result. Whisk impulses add to "stirred"; at 200 the inputs become the result. */
public class CraftingBowlBlockEntity extends KitchenBlockEntity {
  public static final int OUTPUT = 4, DONE = 200;
  /** Stir points per unit of whisk impulse (an impulse is at most 0.25, i.e. 10 points). */
  private static final float POINTS = 40f;
  private float stirred;
  private boolean finished;
  private long lastStirred = Long.MIN_VALUE;

  public CraftingBowlBlockEntity(BlockPos pos, BlockState state) { super(EntityTypeRegistry.CRAFTING_BOWL_BLOCK_ENTITY.get(), pos, state, 5); }

  @Override public int getMaxStackSize() { return 1; }

  public boolean isFinished() { return finished; }
  public int getStirred() { return Math.min(DONE, (int) stirred); }

  /** The result may be taken once the whisking finished. */
  public boolean canTakeOut(Level level) { return finished && !items.get(OUTPUT).isEmpty(); }

  public boolean hasRecipe() { return findRecipe() != null; }

  /** Records the game time of a stir (the mark a stirring animation follows). */
  public void markStirred(Level level) {
    lastStirred = level.getGameTime();
    setChanged();
  }

  public void addWhiskImpulse(float impulse) {
    if (finished || impulse <= 0) return;
    RecipeHolder<CraftingBowlRecipe> recipe = findRecipe();
    if (recipe == null) return;
    stirred += impulse * POINTS;
    if (stirred >= DONE) finish(recipe.value());
    setChanged();
  }

  /** Stirring starts over (finished results stay). */
  public void resetStirring() {
    if (finished) return;
    stirred = 0;
    setChanged();
  }

  private void finish(CraftingBowlRecipe recipe) {
    ItemStack result = recipe.getResultItem(level.registryAccess()).copyWithCount(recipe.getOutputCount());
    if (!items.get(OUTPUT).isEmpty()) return;
    int[] slots = new KitchenInput(items.subList(0, 4)).match(recipe.getIngredients());
    if (slots == null) return;
    for (int slot : slots) consumeOne(slot);
    items.set(OUTPUT, result);
    stirred = DONE;
    finished = true;
  }

  protected RecipeHolder<CraftingBowlRecipe> findRecipe() {
    return first(RecipeTypeRegistry.CRAFTING_BOWL_RECIPE_TYPE.get(), new KitchenInput(items.subList(0, 4)));
  }

  /** Once the result is taken the bowl is ready for the next batch. */
  private void afterChange() {
    if (finished && items.get(OUTPUT).isEmpty()) {
      finished = false;
      stirred = 0;
    }
  }

  @Override public void setItem(int slot, ItemStack stack) { super.setItem(slot, stack); afterChange(); }
  @Override public ItemStack removeItem(int slot, int amount) { ItemStack out = super.removeItem(slot, amount); afterChange(); return out; }
  @Override public void tick() { afterChange(); }

  @Override
  protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
    super.saveAdditional(tag, registries);
    tag.putFloat("Stirred", stirred);
    tag.putBoolean("Finished", finished);
  }

  @Override
  protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
    super.loadAdditional(tag, registries);
    stirred = tag.getFloat("Stirred");
    finished = tag.getBoolean("Finished");
  }

}
