// Stand-in for Farm & Charm's MincerBlockEntity (small working replacement: cranked to 80, then the result).
package net.satisfy.farm_and_charm.core.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.block.state.BlockState;
import net.satisfy.farm_and_charm.core.recipe.MincerRecipe;
import net.satisfy.farm_and_charm.core.registry.EntityTypeRegistry;
import net.satisfy.farm_and_charm.core.registry.RecipeTypeRegistry;

/** Slots: 0 input, 1 output. Each crank turn adds 20; at 80 one input item is minced. */
public class MincerBlockEntity extends KitchenBlockEntity {
  public static final int DONE = 80, PER_CRANK = 20;
  private int cranked;

  public MincerBlockEntity(BlockPos pos, BlockState state) { super(EntityTypeRegistry.MINCER_BLOCK_ENTITY.get(), pos, state, 2); }

  public int getCranked() { return cranked; }

  public void crank() {
    if (level == null || level.isClientSide) return;
    RecipeHolder<MincerRecipe> recipe = first(RecipeTypeRegistry.MINCER_RECIPE_TYPE.get(), new SingleRecipeInput(items.get(0)));
    ItemStack out = recipe == null ? ItemStack.EMPTY : recipe.value().getResultItem(level.registryAccess());
    if (out.isEmpty() || !fits(1, out)) { cranked = 0; return; }
    cranked += PER_CRANK;
    if (cranked >= DONE) {
      cranked = 0;
      items.get(0).shrink(1);
      insert(1, out);
    }
    setChanged();
  }

  @Override
  protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
    super.saveAdditional(tag, registries);
    tag.putInt("Cranked", cranked);
  }

  @Override
  protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
    super.loadAdditional(tag, registries);
    cranked = tag.getInt("Cranked");
  }

}
