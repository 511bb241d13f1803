/*
 * Turns board recipes into cached Dish descriptions and matches stacks of item layers against
 * them. all builds one Dish list per recipe manager and rebuilds it only when BoardRecipes.all
 * hands back a different list object. complete, preview, fits, canGrow and isBase scan that list
 * through assign, which maps each layer to a distinct ingredient slot. make then crafts one
 * portion per round through BoardDishes.make, merging results and leftovers. Each dish's base slot
 * and Finish are guessed from item registry paths while the cache is built.
 */
package ru.obnevio.stirandcharm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.CakeBlock;
import net.satisfy.farm_and_charm.core.recipe.CuttingBoardAssemblyRecipe;
import net.satisfy.farm_and_charm.core.recipe.CuttingBoardRecipe;

public final class BoardAssembly {
    public enum Finish {
        PRESS,
        SANDWICH,
        TOSS,
        ROLL,
        SKEWER,
        KNEAD,
        ARRANGE,
        SHAPE,
        FREEZE
    }

    /**
     * ingredients are the recipe's non-empty ingredients and base indexes into them. ordered is
     * true only for ordered assembly recipes, and it makes assign require layer i to match
     * ingredient i.
     */
    public record Dish(RecipeHolder<?> holder, List<Ingredient> ingredients, int base, Finish finish, boolean ordered) {}

    /**
     * dishes and leftovers are merged stacks. remaining holds copies of the layers, shrunk once
     * per round, with emptied stacks dropped. rounds counts the portions that were made.
     */
    public record Made(List<ItemStack> dishes, List<ItemStack> leftovers, List<ItemStack> remaining, int rounds) {}

    private record Cached(List<RecipeHolder<?>> source, List<Dish> dishes) {}

    /**
     * Weak keys let a replaced recipe manager and its dishes be collected. Every access sits
     * inside synchronized (CACHE) because WeakHashMap has no locking of its own.
     */
    private static final Map<RecipeManager, Cached> CACHE = new WeakHashMap<>();

    public static List<Dish> all(Level level) {
        RecipeManager manager = level.getRecipeManager();
        List<RecipeHolder<?>> source = BoardRecipes.all(level);
        synchronized (CACHE) {
            Cached cached = CACHE.get(manager);
            // The cache hits only when the source is the identical list object. An equal but newly
            // built list still causes a rebuild.
            if (cached != null && cached.source() == source) {
                return cached.dishes();
            }
            ArrayList<Dish> dishes = new ArrayList<>();
            for (RecipeHolder<?> holder : source) {
                // Plain cutting recipes never become dishes, and recipes with fewer than two
                // ingredients are dropped below, since a stack needs at least two layers.
                if (holder.value() instanceof CuttingBoardRecipe) {
                    continue;
                }
                List<Ingredient> ingredients = BoardDishes.needs(holder.value());
                if (ingredients.size() < 2) {
                    continue;
                }
                int base = baseOf(ingredients);
                dishes.add(new Dish(holder, ingredients, base, finishOf(level, holder.value(), ingredients, base), holder.value() instanceof CuttingBoardAssemblyRecipe assembly && assembly.isOrdered()));
            }
            // The unmodifiable copy is handed to every caller, so callers cannot alter the cached
            // list.
            cached = new Cached(source, List.copyOf(dishes));
            CACHE.put(manager, cached);
            return cached.dishes();
        }
    }

    /**
     * Returns the first dish, in cache order, whose every ingredient slot is filled by the layers.
     */
    public static Optional<Dish> complete(Level level, List<ItemStack> layers) {
        for (Dish dish : all(level)) {
            if (assign(dish, layers, true) != null) return Optional.of(dish);
        }
        return Optional.empty();
    }

    /**
     * A selected id wins if that dish partly fits the layers. Otherwise partial fits that are
     * ready or complete sort ahead of the rest. The stream sort is stable, so cache order is kept
     * within each group.
     */
    public static Optional<Dish> preview(Level level, List<ItemStack> layers, net.minecraft.resources.ResourceLocation selected) {
        if (selected != null) {
            Optional<Dish> chosen = all(level).stream()
                    .filter(d -> d.holder().id().equals(selected) && assign(d, layers, false) != null)
                    .findFirst();
            if (chosen.isPresent()) return chosen;
        }
        return all(level).stream()
                .filter(d -> assign(d, layers, false) != null)
                .sorted(Comparator.comparingInt(d -> (ready(d, layers) || assign(d, layers, true) != null) ? 0 : 1))
                .findFirst();
    }

    public static boolean fits(Level level, List<ItemStack> layers) {
        for (Dish dish : all(level)) {
            if (assign(dish, layers, false) != null) return true;
        }
        return false;
    }

    /**
     * Example: two layers that fit a three-ingredient dish give true, because one slot is still
     * free.
     */
    public static boolean canGrow(Level level, List<ItemStack> layers) {
        for (Dish dish : all(level)) {
            if (dish.ingredients().size() > layers.size() && assign(dish, layers, false) != null) return true;
        }
        return false;
    }

    /**
     * True only for an assembly recipe with a finisher, when the layers are exactly as many as its
     * base ingredients and the recipe accepts them.
     */
    public static boolean ready(Dish dish, List<ItemStack> layers) {
        return dish.holder().value() instanceof CuttingBoardAssemblyRecipe assembly
            && (assembly.getFinisher().isPresent()
                && layers.size() == assembly.getBaseIngredients().size()
                && assembly.accepts(layers));
    }

    public static boolean isBase(Level level, ItemStack stack) {
        for (Dish dish : all(level)) {
            if (dish.ingredients().get(dish.base()).test(stack)) return true;
        }
        return false;
    }

    /**
     * Only the item is compared, not components, so any stack of a dish's result item counts.
     */
    public static boolean isDish(Level level, ItemStack stack) {
        return all(level).stream().anyMatch(dish -> KitchenRecipes.result(level, dish.holder().value()).is(stack.getItem()));
    }

    public static int[] assign(Dish dish, List<ItemStack> layers) {
        return assign(dish, layers, true);
    }

    /**
     * Returns an array whose entry k is the ingredient index taken by layer k, or null. When all
     * is false, a partial match of fewer layers is enough. Empty layers, or more layers than
     * ingredients, always give null.
     */
    public static int[] assign(Dish dish, List<ItemStack> layers, boolean all) {
        List<Ingredient> ingredients = dish.ingredients();
        if (layers.isEmpty() || layers.size() > ingredients.size()) return null;
        if (all && layers.size() != ingredients.size()) return null;
        if (dish.ordered()) {
            for (int i = 0; i < layers.size(); i++) {
                if (!ingredients.get(i).test(layers.get(i))) return null;
            }
            int[] taken = new int[layers.size()];
            // Ordered dishes map each layer to its own position, so the result is 0..n-1.
            for (int i = 0; i < taken.length; i++) taken[i] = i;
            return taken;
        }
        // While the layers are no more than an assembly recipe's base ingredients, the recipe's
        // own accepts check must also pass.
        if (dish.holder().value() instanceof CuttingBoardAssemblyRecipe assembly
            && assembly.getFinisher().isPresent()
            && layers.size() <= assembly.getBaseIngredients().size()
            && !assembly.accepts(layers)) return null;
        // The bottom layer tries the base slot first. Only if no full assignment follows from that
        // are other slots matching layer 0 tried, in index order.
        int first = dish.base();
        if (ingredients.get(first).test(layers.get(0))) {
            int[] tried = assignFrom(ingredients, layers, first);
            if (tried != null) return tried;
        }
        for (int candidate = 0; candidate < ingredients.size(); candidate++) {
            if (candidate == first || !ingredients.get(candidate).test(layers.get(0))) continue;
            int[] tried = assignFrom(ingredients, layers, candidate);
            if (tried != null) return tried;
        }
        return null;
    }

    private static int[] assignFrom(List<Ingredient> ingredients, List<ItemStack> layers, int first) {
        int[] taken = new int[layers.size()];
        taken[0] = first;
        boolean[] used = new boolean[ingredients.size()];
        used[first] = true;
        return assign(ingredients, layers, 1, used, taken) ? taken : null;
    }

    /**
     * Depth-first backtracking. For layer next it takes each unused ingredient that accepts it,
     * recurses, and frees the slot again on failure. Example: with ingredients [bread, meat, any]
     * and a second layer that matches both meat and any, the layer takes index 1 first.
     */
    private static boolean assign(List<Ingredient> ingredients, List<ItemStack> layers, int next, boolean[] used, int[] taken) {
        if (next == layers.size()) return true;
        for (int i = 0; i < ingredients.size(); i++) {
            if (used[i] || !ingredients.get(i).test(layers.get(next))) continue;
            used[i] = true;
            taken[next] = i;
            if (assign(ingredients, layers, next + 1, used, taken)) return true;
            used[i] = false;
        }
        return false;
    }

    public static Made make(Dish dish, List<ItemStack> layers, Level level, int most) {
        // A stack that does not complete the dish makes nothing, and the layers come back as
        // copies.
        if (assign(dish, layers, true) == null) return new Made(List.of(), List.of(), List.copyOf(layers), 0);
        List<ItemStack> left = new ArrayList<>();
        // Working on copies leaves the caller's stacks unchanged.
        layers.forEach(layer -> left.add(layer.copy()));
        ArrayList<ItemStack> dishes = new ArrayList<>();
        ArrayList<ItemStack> leftovers = new ArrayList<>();
        int rounds;
        // Rounds stop at most, when any layer runs out, or when a craft fails. Example: counts 3
        // and 2 with most 5 give 2 rounds, and one item of the first layer remains.
        for (rounds = 0; rounds < most && left.stream().allMatch(stack -> !stack.isEmpty()); rounds++) {
            ArrayList<ItemStack> one = new ArrayList<>();
            // Every round passes single-count copies, so the recipe sees exactly one portion.
            for (ItemStack stack : left) one.add(stack.copyWithCount(1));
            Optional<BoardDishes.Meal> meal = BoardDishes.make(level, dish.holder().value(), one);
            if (meal.isEmpty()) break;
            add(dishes, meal.get().result());
            for (ItemStack remainder : meal.get().remainders()) add(leftovers, remainder);
            // Layers shrink only after a successful craft, so a failed round leaves the counts as
            // they were.
            for (ItemStack stack : left) stack.shrink(1);
        }
        left.removeIf(ItemStack::isEmpty);
        return new Made(dishes, leftovers, left, rounds);
    }

    private static void add(List<ItemStack> stacks, ItemStack stack) {
        // Counts are summed into the first stack with the same item and components. A new kind is
        // stored as a copy, so the caller's stack is never grown.
        for (ItemStack there : stacks) {
            if (ItemStack.isSameItemSameComponents(there, stack)) {
                there.grow(stack.getCount());
                return;
            }
        }
        stacks.add(stack.copy());
    }

    /**
     * Returns the index of the first ingredient whose first listed item has a registry path
     * containing any of these words, else 0. Example: [beef, bread] gives 1. The ingredient loop
     * is outer, so the order of the words never changes the result.
     */
    private static int baseOf(List<Ingredient> ingredients) {
        String[] bases = {"bowl", "glass_bottle", "bread", "tortilla", "flatbread", "toast", "pie_crust", "stick", "rod", "kelp", "rice", "wheat", "dough", "flour"};
        for (int i = 0; i < ingredients.size(); i++) {
            ItemStack[] items = ingredients.get(i).getItems();
            if (items.length == 0) continue;
            String path = BuiltInRegistries.ITEM.getKey(items[0].getItem()).getPath();
            for (String base : bases) if (path.contains(base)) return i;
        }
        return 0;
    }

    /**
     * Checked in order: a cake block result gives PRESS, and a result path containing dough gives
     * KNEAD. After that the choice falls to the base ingredient's first item path, with PRESS as
     * the fallback. An ingredient with no items gives an empty base path.
     */
    private static Finish finishOf(Level level, Recipe<?> recipe, List<Ingredient> ingredients, int base) {
        ItemStack result = KitchenRecipes.result(level, recipe);
        String path = BuiltInRegistries.ITEM.getKey(result.getItem()).getPath();
        String basePath = ingredients.get(base).getItems().length == 0 ? "" : BuiltInRegistries.ITEM.getKey(ingredients.get(base).getItems()[0].getItem()).getPath();
        if (result.getItem() instanceof BlockItem block && block.getBlock() instanceof CakeBlock) return Finish.PRESS;
        if (path.contains("dough")) return Finish.KNEAD;
        if (basePath.contains("bowl")) {
            // With a bowl base, the first item of the ingredients after index 0 decides: meat or
            // fish gives ARRANGE, anything else gives TOSS.
            boolean meat = ingredients.stream().skip(1).flatMap(i -> java.util.Arrays.stream(i.getItems())).findFirst().map(s -> s.is(ItemTags.MEAT) || s.is(ItemTags.FISHES)).orElse(false);
            return meat ? Finish.ARRANGE : Finish.TOSS;
        }
        if (basePath.contains("bread") && !basePath.contains("flatbread")) return path.contains("wrap") || path.contains("burrito") ? Finish.ROLL : Finish.SANDWICH;
        if (basePath.contains("tortilla") || basePath.contains("flatbread")) return Finish.ROLL;
        if (basePath.contains("stick") || basePath.contains("rod")) {
            // Stick or rod bases give FREEZE when the result path mentions popsicle or ice, or
            // when any ingredient option is ice. Otherwise they give SKEWER.
            boolean frozen = path.contains("popsicle") || path.contains("ice") || ingredients.stream().flatMap(i -> java.util.Arrays.stream(i.getItems())).anyMatch(s -> s.is(net.minecraft.world.item.Items.ICE));
            return frozen ? Finish.FREEZE : Finish.SKEWER;
        }
        if (basePath.contains("rice")) return Finish.SHAPE;
        return Finish.PRESS;
    }

    private BoardAssembly() {
    }
}
