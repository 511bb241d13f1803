/*
 * Supplies the recipe book for a jam station. Each jam recipe becomes a page, and the station's
 * ingredient slots count as items already in the station. A page is available only when a transfer
 * plan exists from the player's inventory and a scratch copy of those slots. Picking a page sends
 * the recipe id to the server as a "fill" action.
 */
package ru.obnevio.stirandcharm.client;

import com.pockyl.diegesis.api.client.StationView;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.satisfy.bakery.core.recipe.JamRecipe;
import net.satisfy.bakery.core.registry.ObjectRegistry;

import ru.obnevio.stirandcharm.JamLogic;
import ru.obnevio.stirandcharm.RecipeTransfer;

final class JamCookbook implements RecipeBook.Source {
    @Override
    public List<RecipeBook.Page> pages(StationView view) {
        // Cooking time is in ticks and is shown as whole seconds by integer division: 200 ticks
        // shows 10, and 30 ticks shows 1. Each page lists a jar as its extra item.
        return JamLogic.recipes(view.level()).stream()
                .map(h -> new RecipeBook.Page(h.id(), h.value().getResult(), h.value().getIngredients(),
                        List.of(new ItemStack(ObjectRegistry.JAR.get())),
                        Component.translatable("handson_farm_charm.book.seconds", h.value().getCookingTime() / 20), false))
                .toList();
    }

    @Override
    public List<ItemStack> inStation(StationView view) {
        return List.of(view.state().getItems("ingredients"));
    }

    @Override
    public boolean available(StationView view, RecipeBook.Page page) {
        LocalPlayer player = Minecraft.getInstance().player;
        // With no local player, or while the station's synced data has "busy" set, no page can be
        // used.
        if (player == null || view.state().data().getBoolean("busy")) {
            return false;
        }
        // The page key is matched against recipe ids. A page whose recipe no longer exists is
        // reported unavailable.
        Optional<RecipeHolder<JamRecipe>> recipe = JamLogic.recipes(view.level()).stream()
                .filter(h -> h.id().equals(page.key()))
                .findFirst();
        if (recipe.isEmpty()) {
            return false;
        }
        // The planner gets copies of the first four ingredient stacks, so the station's own stacks
        // are never handed to it. The ingredients array must hold at least four entries.
        SimpleContainer c = new SimpleContainer(4);
        ItemStack[] items = view.state().getItems("ingredients");
        for (int i = 0; i < 4; i++) {
            c.setItem(i, items[i].copy());
        }
        return RecipeTransfer.plan(player.getInventory(), c, 4, false,
                recipe.get().value().getIngredients(), ItemStack.EMPTY, true).isPresent();
    }

    @Override
    public void picked(StationView view, RecipeBook.Page page) {
        CompoundTag tag = new CompoundTag();
        tag.putString("recipe", page.key().toString());
        view.sendAction("fill", tag);
    }
}
