/*
 * Builds and caches the cutting board's recipe list, an id lookup and its book pages in static
 * fields, with rebuilds under the class lock. Every accessor calls ensure, which rebuilds only
 * when the level's recipe manager is a different object from the cached one or no pages exist yet.
 * invalidate clears everything, including the tool arrays, so the next access scans the item
 * registry again. Cutting recipes gain an extra ingredient listing every axe (for "stripping/"
 * ids) or every knife, and show their byproducts. Each page is tagged "tools", "knife" or
 * "dishes".
 */
package ru.obnevio.stirandcharm.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.satisfy.farm_and_charm.core.recipe.CuttingBoardRecipe;
import net.satisfy.farm_and_charm.core.util.Strippables;

import ru.obnevio.stirandcharm.BoardDishes;
import ru.obnevio.stirandcharm.BoardRecipes;
import ru.obnevio.stirandcharm.BoardTools;
import ru.obnevio.stirandcharm.KitchenRecipes;

/**
 * Every recipe the cutting board can produce, as book pages, cached until the recipe manager changes
 * or the catalog is invalidated.
 */
final class BoardCatalog {
    /**
     * Compared by identity, so a new RecipeManager instance triggers a rebuild.
     */
    private static RecipeManager manager;
    private static List<RecipeHolder<?>> all = List.of();
    private static Map<ResourceLocation, RecipeHolder<?>> byId = Map.of();
    private static List<RecipeBook.Page> pages = List.of();

    static synchronized void invalidate() { manager = null; all = List.of(); byId = Map.of(); pages = List.of(); knives = new ItemStack[0]; axes = new ItemStack[0]; }

    static List<RecipeHolder<?>> all(Level level) { ensure(level); return all; }
    static List<RecipeBook.Page> pages(Level level) { ensure(level); return pages; }

    /** Builds the catalog ahead of the first book use, if a client level is loaded. */
    static void warm() { var level = Minecraft.getInstance().level; if (level != null) ensure(level); }

    static RecipeHolder<?> byId(Level level, ResourceLocation id) { ensure(level); return byId.get(id); }

    private static synchronized void ensure(Level level) {
        RecipeManager current = level.getRecipeManager();
        // When the recipe list yields no pages, this check never passes, so each call rebuilds.
        if (current == manager && !pages.isEmpty()) return;
        var list = new ArrayList<RecipeHolder<?>>(BoardRecipes.all(level));
        var ids = new HashMap<ResourceLocation, RecipeHolder<?>>();
        list.forEach(h -> ids.put(h.id(), h));
        ItemStack[] tools = tools(false);
        ItemStack[] axeTools = tools(true);
        var made = new ArrayList<RecipeBook.Page>();
        for (var h : list) {
            var needs = new ArrayList<Ingredient>(BoardDishes.needs(h.value()));
            boolean cut = h.value() instanceof CuttingBoardRecipe;
            // Stripping recipes are recognised only by the "stripping/" prefix of their id path.
            boolean logs = h.id().getPath().startsWith("stripping/");
            if (cut) {
                ItemStack[] t = logs ? axeTools : tools;
                // With no matching tool registered, the page simply lists no tool.
                if (t.length > 0) needs.add(Ingredient.of(t));
            }
            Recipe<?> recipe = h.value();
            made.add(new RecipeBook.Page(h.id(), KitchenRecipes.result(level, recipe), needs,
                cut ? ((CuttingBoardRecipe) recipe).getByproducts() : List.of(), null, false, cut ? logs ? "tools" : "knife" : "dishes"));
        }
        // The cache is published only at the end, as immutable copies, so a failure partway leaves
        // the previous cache intact.
        manager = current; all = List.copyOf(list); byId = Map.copyOf(ids); pages = List.copyOf(made);
    }

    /** Every registered item usable as a knife, or as an axe for stripping recipes; the page offers them all. */
    private static ItemStack[] knives = new ItemStack[0];
    private static ItemStack[] axes = new ItemStack[0];

    private static synchronized ItemStack[] tools(boolean log) {
        var known = log ? axes : knives;
        // Only a non-empty scan is kept, so an empty result is scanned again on the next call.
        if (known.length > 0) return known;
        var found = BuiltInRegistries.ITEM.stream().map(ItemStack::new)
            .filter(s -> log ? Strippables.isAxe(s) : BoardTools.knife(s)).toArray(ItemStack[]::new);
        if (log) axes = found; else knives = found;
        return found;
    }

    private BoardCatalog() {}
}
