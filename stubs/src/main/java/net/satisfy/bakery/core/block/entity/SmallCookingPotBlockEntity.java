// Stand-in for Bakery's SmallCookingPotBlockEntity (small working replacement: a jam pot that cooks, wants stirring and bottles).
package net.satisfy.bakery.core.block.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.satisfy.bakery.core.block.SmallCookingPotBlock;
import net.satisfy.bakery.core.recipe.JamConsistency;
import net.satisfy.bakery.core.recipe.JamRecipe;
import net.satisfy.bakery.core.registry.DataComponentRegistry;
import net.satisfy.bakery.core.registry.EntityTypeRegistry;
import net.satisfy.bakery.core.registry.ObjectRegistry;
import net.satisfy.bakery.core.registry.RecipeTypeRegistry;
import net.satisfy.farm_and_charm.core.block.entity.HeatSources;

/**
 * Up to four ingredients; once they match a jam recipe it cooks while the pot is lit (a heat source under it). Stirs fall
 * due at each quarter of the cooking time and must come within STIR_WINDOW ticks: none missed
 * gives perfect jam, one runny, two burn it. Done jam is bottled a jar at a time.
 */
public class SmallCookingPotBlockEntity extends BlockEntity {
  public static final int MAX_INGREDIENTS = 4, STIR_WINDOW = 40;

  private final List<ItemStack> ingredients = new ArrayList<>();
  private ResourceLocation recipeId;
  private RecipeHolder<JamRecipe> recipe;
  private int timer, nextStir, dueSince = -1, missed, jarsLeft;
  private boolean done, burnt;
  // The player who last added an ingredient (UUID text); perfect jam carries it.
  private String cook = "";

  public SmallCookingPotBlockEntity(BlockPos pos, BlockState state) {
    super(EntityTypeRegistry.SMALL_COOKING_POT_BLOCK_ENTITY.get(), pos, state);
  }

  public static boolean isJar(ItemStack stack) { return !stack.isEmpty() && stack.is(ObjectRegistry.JAR.get()); }

  public List<ItemStack> getIngredients() { return ingredients; }

  private List<RecipeHolder<JamRecipe>> recipes() {
    return level == null ? List.of() : level.getRecipeManager().getAllRecipesFor(RecipeTypeRegistry.JAM_COOKING_TYPE.get());
  }

  private JamRecipe recipe() {
    if (recipe == null && recipeId != null)
      recipe = recipes().stream().filter(h -> h.id().equals(recipeId)).findFirst().orElse(null);
    return recipe == null ? null : recipe.value();
  }

  /** Takes one item from the stack when the pot is idle and the contents can still become a jam. */
  public boolean addIngredient(ItemStack stack, Player player) {
    if (stack.isEmpty() || recipeId != null || burnt || ingredients.size() >= MAX_INGREDIENTS) return false;
    List<ItemStack> next = new ArrayList<>(ingredients);
    next.add(stack.copyWithCount(1));
    if (recipes().stream().noneMatch(h -> h.value().accepts(next))) return false;
    ingredients.add(stack.split(1));
    if (player != null) cook = player.getUUID().toString();
    JamRecipe.Input input = new JamRecipe.Input(ingredients);
    Optional<RecipeHolder<JamRecipe>> match = recipes().stream().filter(h -> h.value().matches(input, level)).findFirst();
    match.ifPresent(h -> {
      recipe = h;
      recipeId = h.id();
      timer = missed = 0;
      dueSince = -1;
      nextStir = interval();
    });
    changed();
    return true;
  }

  private int interval() {
    JamRecipe r = recipe();
    return r == null ? 0 : Math.max(1, r.getCookingTime() / 4);
  }

  /** A stir counts only while one is due. */
  public void stir() {
    if (!isStirDue()) return;
    dueSince = -1;
    nextStir = timer + interval();
    changed();
  }

  public static void tick(Level level, BlockPos pos, BlockState state, SmallCookingPotBlockEntity pot) {
    // Lit while a heat source is under it, as the Farm & Charm pots are heated.
    boolean lit = HeatSources.heats(level, pos.below());
    if (state.getValue(SmallCookingPotBlock.LIT) != lit) level.setBlock(pos, state.setValue(SmallCookingPotBlock.LIT, lit), Block.UPDATE_ALL);
    if (level.isClientSide || !pot.isCooking() || !lit) return;
    JamRecipe r = pot.recipe();
    if (r == null) return;
    pot.timer++;
    if (pot.dueSince < 0 && pot.timer >= pot.nextStir && pot.nextStir < r.getCookingTime()) pot.dueSince = pot.timer;
    if (pot.dueSince >= 0 && pot.timer - pot.dueSince > STIR_WINDOW) {
      pot.missed++;
      pot.dueSince = -1;
      pot.nextStir = pot.timer + pot.interval();
      if (JamConsistency.of(pot.missed) == JamConsistency.BURNT) pot.burnt = true;
    }
    if (!pot.burnt && pot.timer >= r.getCookingTime()) {
      pot.done = true;
      pot.dueSince = -1;
      pot.jarsLeft = Math.max(1, r.getResult().getCount());
    }
    pot.changed();
  }

  public boolean isCooking() { return recipeId != null && !done && !burnt; }
  public boolean isBottling() { return done && jarsLeft > 0; }
  public boolean isBurnt() { return burnt; }
  public boolean canBottle() { return isBottling() && !burnt && recipe() != null; }
  public boolean isStirDue() { return isCooking() && dueSince >= 0; }
  public int getTimer() { return timer; }
  public int getCookingTime() { return recipe() == null ? 0 : recipe().getCookingTime(); }
  public boolean isEmpty() { return ingredients.isEmpty() && !isBottling(); }

  /** Jars still to fill: the recipe's jar count until bottling starts. */
  public int getJarsLeft() {
    if (done) return jarsLeft;
    return recipe() == null || burnt ? 0 : Math.max(1, recipe().getResult().getCount());
  }

  /** One jar of the jam the contents make, or EMPTY. */
  public ItemStack getResult() {
    return recipe() == null || burnt ? ItemStack.EMPTY : recipe().getResult().copyWithCount(1);
  }

  public JamConsistency currentConsistency() { return burnt ? JamConsistency.BURNT : JamConsistency.of(missed); }

  /** Fills one jar (the caller takes the empty jar); the pot empties with the last one. */
  public ItemStack bottle() {
    if (!canBottle()) return ItemStack.EMPTY;
    ItemStack jam = getResult();
    if (currentConsistency() == JamConsistency.PERFECT) {
      jam.set(DataComponentRegistry.PERFECT_JAM.get(), cook);
      jam.set(DataComponents.ITEM_NAME, Component.translatable("item.bakery.perfect_jam", recipe().getResult().getHoverName()));
    }
    if (--jarsLeft <= 0) reset();
    changed();
    return jam;
  }

  /** Empties the pot; ingredients that have not started cooking go back to the player. */
  public void dump(Player player) {
    if (timer == 0 && !done && !burnt && player != null)
      for (ItemStack stack : ingredients) if (!player.getInventory().add(stack.copy())) player.drop(stack.copy(), false);
    reset();
    changed();
  }

  private void reset() {
    ingredients.clear();
    recipe = null;
    recipeId = null;
    timer = nextStir = missed = jarsLeft = 0;
    dueSince = -1;
    done = burnt = false;
  }

  private void changed() {
    setChanged();
    if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
  }

  @Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
    super.saveAdditional(tag, registries);
    ListTag list = new ListTag();
    for (ItemStack stack : ingredients) list.add(stack.saveOptional(registries));
    tag.put("Ingredients", list);
    if (recipeId != null) tag.putString("Recipe", recipeId.toString());
    tag.putInt("Timer", timer);
    tag.putInt("NextStir", nextStir);
    tag.putInt("DueSince", dueSince);
    tag.putInt("Missed", missed);
    tag.putInt("JarsLeft", jarsLeft);
    tag.putBoolean("Done", done);
    tag.putBoolean("Burnt", burnt);
    tag.putString("Cook", cook);
  }

  @Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
    super.loadAdditional(tag, registries);
    ingredients.clear();
    for (Tag t : tag.getList("Ingredients", Tag.TAG_COMPOUND)) {
      ItemStack stack = ItemStack.parseOptional(registries, (CompoundTag) t);
      if (!stack.isEmpty()) ingredients.add(stack);
    }
    recipeId = tag.contains("Recipe") ? ResourceLocation.tryParse(tag.getString("Recipe")) : null;
    recipe = null;
    timer = tag.getInt("Timer");
    nextStir = tag.getInt("NextStir");
    dueSince = tag.getInt("DueSince");
    missed = tag.getInt("Missed");
    jarsLeft = tag.getInt("JarsLeft");
    done = tag.getBoolean("Done");
    burnt = tag.getBoolean("Burnt");
    cook = tag.getString("Cook");
  }
}
