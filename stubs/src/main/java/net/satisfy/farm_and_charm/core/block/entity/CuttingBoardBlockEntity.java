// Stand-in for Farm & Charm's CuttingBoardBlockEntity (small working replacement: layers, a pending cut, a stuck knife, chopping).
package net.satisfy.farm_and_charm.core.block.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.satisfy.farm_and_charm.core.recipe.CuttingBoardRecipe;
import net.satisfy.farm_and_charm.core.registry.EntityTypeRegistry;
import net.satisfy.farm_and_charm.core.registry.RecipeTypeRegistry;
import net.satisfy.farm_and_charm.core.util.Strippables;

public class CuttingBoardBlockEntity extends BlockEntity {
  /** Takes each output the board makes; returns what is left for the board to drop. */
  @FunctionalInterface
  public interface OutputHandler {
    ItemStack handle(Level level, BlockPos pos, ItemStack stack);
  }

  public static final int MAX_LAYERS = 9, MAX_STACK = 16;
  private static final List<OutputHandler> HANDLERS = new ArrayList<>();

  private final List<ItemStack> items = new ArrayList<>();
  private ItemStack pending = ItemStack.EMPTY;
  int pendingChops;
  private ItemStack knife = ItemStack.EMPTY;

  public CuttingBoardBlockEntity(BlockPos pos, BlockState state) {
    super(EntityTypeRegistry.CUTTING_BOARD_BLOCK_ENTITY.get(), pos, state);
  }

  public static void registerOutputHandler(OutputHandler handler) { HANDLERS.add(handler); }

  /** Chops one item needs with this tool: the recipe's count, at least 1. */
  public static int requiredChops(ItemStack tool, CuttingBoardRecipe recipe) {
    return recipe == null ? 1 : Math.max(1, recipe.getChops());
  }

  // Layers, bottom to top.
  public List<ItemStack> getItems() { return items; }

  public boolean addItem(ItemStack stack) {
    if (stack.isEmpty() || items.size() >= MAX_LAYERS) return false;
    items.add(stack.copyWithCount(Math.min(stack.getCount(), MAX_STACK)));
    markUpdated();
    return true;
  }

  /** Replaces every layer with this one stack (EMPTY clears the board). */
  public void setContents(ItemStack stack) {
    items.clear();
    if (!stack.isEmpty()) items.add(stack.copy());
    markUpdated();
  }

  public boolean isEmpty() { return items.stream().allMatch(ItemStack::isEmpty); }

  // The stack queued for cutting.
  public ItemStack getPending() { return pending; }

  public void startCut(ItemStack stack) {
    pending = stack.isEmpty() ? ItemStack.EMPTY : stack.copy();
    pendingChops = 0;
    markUpdated();
  }

  public boolean isCutting() { return !pending.isEmpty(); }

  // The tool stuck in the board.
  public ItemStack getKnife() { return knife; }

  public void setKnife(ItemStack stack) {
    knife = stack.isEmpty() ? ItemStack.EMPTY : stack.copy();
    markUpdated();
  }

  public boolean hasKnife() { return !knife.isEmpty(); }

  public ItemStack takeKnife() {
    ItemStack out = knife;
    knife = ItemStack.EMPTY;
    markUpdated();
    return out;
  }

  /** The recipe for the pending item with the stuck tool: an axe strips logs, anything else looks up a board recipe. */
  private Optional<CuttingBoardRecipe> recipe(Level level) {
    if (Strippables.isAxe(knife))
      return Strippables.strip(pending).map(out -> new CuttingBoardRecipe(Ingredient.of(pending.getItem()), out, List.of(), 1, 0f));
    return level.getRecipeManager().getRecipeFor(RecipeTypeRegistry.CUTTING_BOARD_RECIPE_TYPE.get(),
        new SingleRecipeInput(pending), level).map(h -> h.value());
  }

  /** One chop with the stuck tool; the last needed chop hands the outputs over and uses the pending stack up. */
  public void chopPending(Level level) {
    if (level.isClientSide || pending.isEmpty() || knife.isEmpty()) return;
    Optional<CuttingBoardRecipe> recipe = recipe(level);
    if (recipe.isEmpty()) return;
    pendingChops++;
    if (pendingChops < requiredChops(knife, recipe.get())) {
      markUpdated();
      return;
    }
    pendingChops = 0;
    pending = ItemStack.EMPTY;
    List<ItemStack> outputs = new ArrayList<>();
    outputs.add(recipe.get().getResult());
    outputs.addAll(recipe.get().getByproducts());
    for (ItemStack out : outputs) {
      ItemStack left = out;
      for (OutputHandler handler : HANDLERS) if (!left.isEmpty()) left = handler.handle(level, worldPosition, left);
      if (!left.isEmpty()) Block.popResource(level, worldPosition, left);
    }
    markUpdated();
  }

  /** Marks the board changed and syncs it to clients. */
  void markUpdated() {
    setChanged();
    if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
  }

  @Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
    super.saveAdditional(tag, registries);
    ListTag layers = new ListTag();
    for (ItemStack stack : items) layers.add(stack.saveOptional(registries));
    tag.put("Items", layers);
    tag.put("Pending", pending.saveOptional(registries));
    tag.putInt("PendingChops", pendingChops);
    tag.put("Knife", knife.saveOptional(registries));
  }

  @Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
    super.loadAdditional(tag, registries);
    items.clear();
    for (Tag t : tag.getList("Items", Tag.TAG_COMPOUND)) {
      ItemStack stack = ItemStack.parseOptional(registries, (CompoundTag) t);
      if (!stack.isEmpty()) items.add(stack);
    }
    pending = ItemStack.parseOptional(registries, tag.getCompound("Pending"));
    pendingChops = tag.getInt("PendingChops");
    knife = ItemStack.parseOptional(registries, tag.getCompound("Knife"));
  }
}
