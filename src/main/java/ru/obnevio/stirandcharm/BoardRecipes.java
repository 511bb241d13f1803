/*
 * Gathers every recipe the cutting board can show and works out how to move a recipe's missing
 * ingredients from the player's inventory onto the board. `all` builds one list per
 * `RecipeManager` and caches it until `invalidate` is called. The list holds the native cutting
 * recipes, then the assembly recipes, then `BoardDishes.crafting`, then one generated stripping
 * recipe for each strippable log. `cut` prefers a native cutting recipe and otherwise builds a
 * stripping recipe on demand, using the same id scheme as the list. `plan` runs
 * `RecipeTransfer.plan` against copies of the board and uses `order` to put the moved ingredients
 * in recipe order.
 */
package ru.obnevio.stirandcharm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;
import net.satisfy.farm_and_charm.core.recipe.CuttingBoardAssemblyRecipe;
import net.satisfy.farm_and_charm.core.recipe.CuttingBoardRecipe;
import net.satisfy.farm_and_charm.core.registry.RecipeTypeRegistry;
import net.satisfy.farm_and_charm.core.util.Strippables;

/** Native Farm&Charm board recipes plus generated log-stripping recipes. */
public final class BoardRecipes {
    /**
     * Keyed by the `RecipeManager` instance, so a different manager gets its own list; weak keys
     * let an entry drop once its manager is no longer referenced elsewhere.
     */
    private static final Map<RecipeManager, List<RecipeHolder<?>>> CACHE = new WeakHashMap<>();

    /**
     * Clears every cached list, so the next `all` call rebuilds from the level's current manager.
     */
    public static synchronized void invalidate() {
        CACHE.clear();
    }

    public static synchronized List<RecipeHolder<?>> all(Level level) {
        var manager = level.getRecipeManager();
        // `WeakHashMap` is not thread-safe, which is why this method and `invalidate` are
        // synchronized; `List.copyOf` makes the cached list unmodifiable.
        return CACHE.computeIfAbsent(manager, ignored -> List.copyOf(build(level)));
    }

    private static List<RecipeHolder<?>> build(Level level) {
        var recipes = new ArrayList<RecipeHolder<?>>();
        recipes.addAll(level.getRecipeManager().getAllRecipesFor(RecipeTypeRegistry.CUTTING_BOARD_RECIPE_TYPE.get()));
        recipes.addAll(level.getRecipeManager().getAllRecipesFor(RecipeTypeRegistry.CUTTING_BOARD_ASSEMBLY_RECIPE_TYPE.get()));
        recipes.addAll(BoardDishes.crafting(level));
        for (var entry : Strippables.all()) {
            var itemId = BuiltInRegistries.ITEM.getKey(entry.log().getItem());
            // The id path is "stripping/" plus the log's namespace and path, for example
            // "stripping/minecraft/oak_log", matching the id `cut` builds for the same log.
            recipes.add(new RecipeHolder<>(
                    StirAndCharm.id("stripping/" + itemId.getNamespace() + "/" + itemId.getPath()),
                    new CuttingBoardRecipe(Ingredient.of(entry.log()), entry.stripped(), List.of(), 2, 0.05f)));
        }
        return recipes;
    }

    public static Optional<RecipeHolder<CuttingBoardRecipe>> cut(Level level, ItemStack input) {
        var native_ = level.getRecipeManager()
                .getRecipeFor(RecipeTypeRegistry.CUTTING_BOARD_RECIPE_TYPE.get(), new SingleRecipeInput(input), level);
        // A native cutting recipe wins over stripping, even when the input is also a strippable
        // log.
        if (native_.isPresent()) return native_;
        return Strippables.strip(input).map(output -> new RecipeHolder<>(
                StirAndCharm.id("stripping/" + BuiltInRegistries.ITEM.getKey(input.getItem()).getNamespace() + "/"
                        + BuiltInRegistries.ITEM.getKey(input.getItem()).getPath()),
                new CuttingBoardRecipe(Ingredient.of(input.getItem()), output, List.of(), 2, 0.05f)));
    }

    /** Fills and orders missing ingredients together with the board's live occupancy. */
    public static Optional<RecipeTransfer.Plan> plan(Inventory player, List<ItemStack> existing, Recipe<?> recipe) {
        // The board is modelled as 9 slots holding copies, so planning never changes the caller's
        // `existing` stacks.
        var station = new SimpleContainer(9);
        for (int i = 0; i < existing.size(); i++) station.setItem(i, existing.get(i).copy());
        // For an ordered assembly, `existing` must already be accepted before anything is added.
        // The remaining ingredients are those past its length: with 5 ingredients and 2 on the
        // board, `needs` is ingredients 2 to 4, and up to 7 free slots may be filled.
        if (recipe instanceof CuttingBoardAssemblyRecipe assembly && assembly.isOrdered()) {
            if (!assembly.accepts(existing)) return Optional.empty();
            var needs = assembly.getIngredients().subList(existing.size(), assembly.getIngredients().size());
            if (needs.isEmpty()) return Optional.empty();
            var free = new SimpleContainer(9);
            // Planning into an empty container means the resulting station holds only the newly
            // moved stacks, which become the pool for `order`.
            var transferred = RecipeTransfer.plan(player, free, 9 - existing.size(), false, needs, ItemStack.EMPTY, true);
            if (transferred.isEmpty()) return Optional.empty();
            var plan = transferred.get();
            var pool = Arrays.stream(plan.station()).filter(stack -> !stack.isEmpty()).toList();
            var ordered = new ArrayList<ItemStack>();
            if (!order(needs, 0, pool, new boolean[pool.size()], ordered)) return Optional.empty();
            // Ordered stacks go right after the existing ones, so the board reads as existing
            // prefix followed by the new ingredients.
            for (int i = 0; i < ordered.size(); i++) station.setItem(existing.size() + i, ordered.get(i));
            var full = new ItemStack[9];
            for (int i = 0; i < full.length; i++) full[i] = station.getItem(i);
            return Optional.of(new RecipeTransfer.Plan(plan.player(), full));
        }
        // A plain cutting recipe may use only one board slot; everything else may use all nine.
        var transferred = RecipeTransfer.plan(player, station,
                recipe instanceof CuttingBoardRecipe ? 1 : 9, false, BoardDishes.needs(recipe),
                ItemStack.EMPTY, true);
        // Everything except plain cutting recipes gets its ingredients placed in recipe order.
        if (transferred.isPresent() && !(recipe instanceof CuttingBoardRecipe)) {
            var plan = transferred.get();
            var pool = Arrays.stream(plan.station()).filter(stack -> !stack.isEmpty()).toList();
            var ordered = new ArrayList<ItemStack>();
            if (!order(BoardDishes.needs(recipe), 0, pool, new boolean[pool.size()], ordered)) return Optional.empty();
            // The returned layout starts from all-empty slots, with the ordered stacks from slot
            // 0, so the station layout chosen by `RecipeTransfer` is discarded.
            var clean = new ItemStack[9];
            Arrays.fill(clean, ItemStack.EMPTY);
            for (int i = 0; i < ordered.size(); i++) clean[i] = ordered.get(i);
            return Optional.of(new RecipeTransfer.Plan(plan.player(), clean));
        }
        return transferred;
    }

    /**
     * Backtracking search that gives need `n` an unused pool stack its ingredient accepts, then
     * recurses on `n + 1`. On success `out` holds one stack per need, in order. For example, with
     * needs [X-or-Y, X] and pool [X, Y], it first tries X for need 0, finds no X left for need 1,
     * undoes that choice, and ends with [Y, X].
     */
    private static boolean order(List<Ingredient> needs, int n, List<ItemStack> pool, boolean[] used,
                                 List<ItemStack> out) {
        if (n == needs.size()) return true;
        for (int i = 0; i < pool.size(); i++) {
            if (used[i] || !needs.get(n).test(pool.get(i))) continue;
            used[i] = true;
            out.add(pool.get(i));
            if (order(needs, n + 1, pool, used, out)) return true;
            used[i] = false;
            out.removeLast();
        }
        return false;
    }

    private BoardRecipes() {}
}
