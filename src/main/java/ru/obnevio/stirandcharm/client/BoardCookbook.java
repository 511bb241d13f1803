package ru.obnevio.stirandcharm.client;

import com.pockyl.diegesis.api.client.StationView;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.satisfy.farm_and_charm.core.recipe.CuttingBoardRecipe;

import ru.obnevio.stirandcharm.BoardDishes;
import ru.obnevio.stirandcharm.BoardRecipes;
import ru.obnevio.stirandcharm.StirAndCharm;

/**
 * Recipe book source for the cutting board: its pages, tabs, the items on the board and the
 * recipe it is currently working on.
 */
final class BoardCookbook implements RecipeBook.Source {
    /** Every recipe of the board, as built by the catalog. */
    @Override public List<RecipeBook.Page> pages(StationView view) {
        return BoardCatalog.pages(view.level());
    }

    @Override public List<RecipeBook.Tab> tabs(StationView view) {
        Item iron = BuiltInRegistries.ITEM
            .get(ResourceLocation.parse("farm_and_charm:iron_cleaver"));
        // The tab keys must match the strings that BoardCatalog sets on its pages.
        return List.of(new RecipeBook.Tab(null, new ItemStack(Items.COMPASS)),
            new RecipeBook.Tab("dishes", new ItemStack(Items.BREAD)),
            new RecipeBook.Tab("knife", new ItemStack(iron)),
            new RecipeBook.Tab("tools", new ItemStack(Items.IRON_AXE)));
    }

    @Override public String memory() { return StirAndCharm.BOARD.toString(); }

    @Override public List<ItemStack> inStation(StationView view) {
        var items = new ArrayList<ItemStack>(List.of(view.state().getItems("ingredients")));
        items.addAll(List.of(view.state().getItems("pending")));
        items.addAll(List.of(view.state().getItems("knife")));
        return items;
    }

    @Override public boolean available(StationView view, RecipeBook.Page page) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return false;
        // A page whose key is not a ResourceLocation is never available.
        if (!(page.key() instanceof ResourceLocation id)) return false;
        var recipe = BoardCatalog.byId(view.level(), id);
        if (recipe == null) return false;
        var loose = List.of(view.state().getItems("ingredients")).stream()
            .filter(s -> !s.isEmpty()).toList();
        if (recipe.value() instanceof CuttingBoardRecipe
            && !loose.isEmpty()) return false; // cutting needs a board without loose ingredients
        if (!view.state().getItems("pending")[0].isEmpty()) return false; // finish the cut before switching
        return BoardRecipes.plan(player.getInventory(), loose, recipe.value()).isPresent();
    }

    /** The selected recipe, else the cut matching the pending item, else a dish the ingredients make. */
    @Override public Object current(StationView view) {
        // An explicitly selected recipe wins over anything inferred from the board contents.
        // No selection is stored as an empty string.
        String selectedRecipe = view.state().data().getString("selected_recipe");
        ResourceLocation selected = selectedRecipe.isEmpty() ? null : ResourceLocation.tryParse(selectedRecipe);
        if (selected != null) return selected;
        ItemStack pending = view.state().getItems("pending")[0];
        var loose = List.of(view.state().getItems("ingredients")).stream()
            .filter(s -> !s.isEmpty()).toList();
        // The first catalog match wins. Cuts are matched against the pending item, and dishes
        // against the loose ingredients.
        for (var h : BoardCatalog.all(view.level())) {
            if (h.value() instanceof CuttingBoardRecipe c
                && !pending.isEmpty() && c.matches(new SingleRecipeInput(pending), view.level()))
                return h.id();
            if (!(h.value() instanceof CuttingBoardRecipe)
                && !loose.isEmpty() && BoardDishes.make(view.level(), h.value(), loose).isPresent())
                return h.id();
        }
        return null;
    }
    @Override public void picked(StationView view, RecipeBook.Page page) {
        CompoundTag tag = new CompoundTag();
        tag.putString("recipe", page.key().toString());
        // Shift asks the server to fill as a batch.
        tag.putBoolean("batch", Screen.hasShiftDown());
        view.sendAction("fill", tag);
    }
}
