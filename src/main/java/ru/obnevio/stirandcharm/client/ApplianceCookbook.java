/*
 * Supplies recipe book pages and recipe matching for a non-board appliance from the kind's recipe
 * list. available and matching both copy the station ingredients into an eight-slot scratch
 * container and ask RecipeTransfer.plan whether a recipe fits. available plans against the
 * player's inventory. matching plans against a fresh, empty Inventory, so only the station's own
 * contents can satisfy a recipe. picked sends a "fill" action that asks for a batch while shift is
 * held.
 */
package ru.obnevio.stirandcharm.client;

import com.pockyl.diegesis.api.client.StationView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeHolder;

import ru.obnevio.stirandcharm.Appliance;
import ru.obnevio.stirandcharm.KitchenRecipes;
import ru.obnevio.stirandcharm.RecipeTransfer;

final class ApplianceCookbook implements RecipeBook.Source {
    private final Appliance kind;
    ApplianceCookbook(Appliance kind) { this.kind = kind; }
    @Override public List<RecipeBook.Page> pages(StationView view) {
        ArrayList<RecipeBook.Page> pages = new ArrayList<>();
        for (RecipeHolder<?> holder : kind.recipes(view.level())) {
            ArrayList<ItemStack> foot = new ArrayList<>();
            ItemStack dish = kind.dish(holder.value());
            if (!dish.isEmpty()) foot.add(dish);
            if (kind != Appliance.MINCER) foot.add(new ItemStack(Items.CLOCK));
            // Mincer pages get no clock and no time label. Other appliances show 12 seconds on the
            // stove and 35 otherwise. Empty ingredients are filtered out of the page.
            pages.add(new RecipeBook.Page(holder.id(), KitchenRecipes.result(view.level(), holder.value()), holder.value().getIngredients().stream().filter(i -> !i.isEmpty()).toList(), foot, kind == Appliance.MINCER ? null : Component.translatable("handson_farm_charm.book.seconds", kind == Appliance.STOVE ? 12 : 35), false));
        }
        return pages;
    }
    /**
     * Returns a mutable list, not a fixed-size view of the state array.
     */
    @Override public List<ItemStack> inStation(StationView view) { return new ArrayList<>(List.of(view.state().getItems("ingredients"))); }

    /** A page is achievable from the current station contents and the player's inventory. */
    @Override public boolean available(StationView view, RecipeBook.Page page) {
        // A roaster with its lid closed reports every page unavailable.
        if (kind == Appliance.ROASTER && view.state().getControl("lid_open") < 0.5f) return false;
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return false;
        Optional<? extends RecipeHolder<?>> found =
            kind.recipes(view.level()).stream().filter(h -> h.id().equals(page.key())).findFirst();
        if (found.isEmpty()) return false;
        // Planning works on copies, so it never touches the stacks held in the station state.
        SimpleContainer c = canonical(view);
        return RecipeTransfer.plan(player.getInventory(), c, kind.inputs, false,
            found.get().value().getIngredients(), ItemStack.EMPTY, kind == Appliance.STOVE).isPresent();
    }

    private SimpleContainer canonical(StationView view) {
        // Eight slots leave room past the ingredients for index 6, which matching fills with the
        // roaster's dish.
        SimpleContainer c = new SimpleContainer(8);
        ItemStack[] inputs = view.state().getItems("ingredients");
        for (int i = 0; i < inputs.length; i++) c.setItem(i, inputs[i].copy());
        return c;
    }
    @Override public void picked(StationView view, RecipeBook.Page page) {
        CompoundTag data = new CompoundTag(); data.putString("recipe", page.key().toString());
        data.putBoolean("batch", Screen.hasShiftDown());
        view.sendAction("fill", data);
    }

    @Override public Object current(StationView view) {
        // Returns null when no recipe matches or the station is empty.
        return matching(view).map(RecipeHolder::id).orElse(null);
    }

    /** The first recipe the current station inputs satisfy, if any input is present. */
    Optional<? extends RecipeHolder<?>> matching(StationView view) {
        SimpleContainer c = canonical(view);
        boolean hasInput = Arrays.stream(view.state().getItems("ingredients")).anyMatch(s -> !s.isEmpty());
        // An empty station matches nothing, even though the loop below could otherwise accept a
        // recipe.
        if (!hasInput) return Optional.empty();
        for (RecipeHolder<?> holder : kind.recipes(view.level())) {
            // For a roaster, slot 6 is overwritten with each candidate's dish before planning. The
            // one container is reused across every recipe.
            if (kind == Appliance.ROASTER) c.setItem(6, kind.dish(holder.value()));
            if (RecipeTransfer.plan(new Inventory(null), c, kind.inputs, false,
                holder.value().getIngredients(), kind.dish(holder.value()), kind == Appliance.STOVE).isPresent()) return Optional.of(holder);
        }
        return Optional.empty();
    }
}
