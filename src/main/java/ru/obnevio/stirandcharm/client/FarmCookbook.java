/*
 * Builds recipe-book pages for either the pot or the bowl from KitchenRecipes. It checks whether a
 * page can be filled from the player's inventory, sends a "fill" action when one is picked, and
 * finds which recipe the current ingredients already satisfy. Both checks copy the station into a
 * SimpleContainer, with 5 slots for the bowl and 8 for the pot, and ask RecipeTransfer.plan for a
 * transfer.
 */
package ru.obnevio.stirandcharm.client;

import com.pockyl.diegesis.api.client.StationView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;

import ru.obnevio.stirandcharm.KitchenRecipes;
import ru.obnevio.stirandcharm.RecipeTransfer;

/// One recipe book for the pot and the bowl.
final class FarmCookbook implements RecipeBook.Source {
	/**
	 * Picks the recipe list, the container size and slot layout, and the page footer.
	 */
	private final boolean bowl;

	FarmCookbook(boolean bowl) {
		this.bowl = bowl;
	}

	@Override
	public List<RecipeBook.Page> pages(StationView view) {
		List<RecipeBook.Page> pages = new ArrayList<>();
		for (RecipeHolder<?> holder : KitchenRecipes.all(view.level(), bowl)) {
			Recipe<?> recipe = holder.value();
			ArrayList<ItemStack> foot = new ArrayList<>();
			ItemStack dish = KitchenRecipes.dish(recipe);
			// The footer holds the dish, if any, and for the pot a clock, matched by the pot-time
			// caption that bowl pages lack.
			if (!dish.isEmpty()) foot.add(dish);
			if (!bowl) foot.add(new ItemStack(Items.CLOCK));
			pages.add(new RecipeBook.Page(holder.id(),
					KitchenRecipes.result(view.level(), recipe),
					recipe.getIngredients().stream().filter(i -> !i.isEmpty()).toList(), foot,
					bowl ? null : Component.translatable("handson_farm_charm.book.pot_time"),
					false));
		}
		return pages;
	}

	@Override
	public List<ItemStack> inStation(StationView view) { return new ArrayList<>(List.of(view.state().getItems("ingredients"))); }

	@Override
	public boolean available(StationView view, RecipeBook.Page page) {
		LocalPlayer player = Minecraft.getInstance().player;
		if (player == null) return false;
		Optional<? extends RecipeHolder<?>> recipe = KitchenRecipes.all(view.level(), bowl)
				.stream().filter(h -> h.id().equals(page.key())).findFirst();
		if (recipe.isEmpty()) return false;
		// Ingredients fill the leading slots and the result goes in the last slot (4 for the bowl,
		// 7 for the pot).
		SimpleContainer container = new SimpleContainer(bowl ? 5 : 8);
		ItemStack[] inputs = view.state().getItems("ingredients");
		// Copies keep the planning from changing the view's stacks.
		for (int i = 0; i < inputs.length; i++) container.setItem(i, inputs[i].copy());
		container.setItem(bowl ? 4 : 7, view.state().getItems("result")[0].copy());
		// A page counts as available only if a transfer plan exists from the real player
		// inventory.
		return RecipeTransfer.plan(player.getInventory(), container, inputs.length, bowl,
				recipe.get().value().getIngredients(), ItemStack.EMPTY).isPresent();
	}

	@Override
	public void picked(StationView view, RecipeBook.Page page) {
		CompoundTag data = new CompoundTag();
		data.putString("recipe", page.key().toString());
		// Only the recipe id is sent; the fill itself happens on the receiving side.
		view.sendAction("fill", data);
	}

	@Override
	public Object current(StationView view) { return matching(view, bowl).map(RecipeHolder::id).orElse(null); }

	static Optional<? extends RecipeHolder<?>> matching(StationView view, boolean bowl) {
		ItemStack[] input = view.state().getItems("ingredients");
		// An empty station has no current recipe.
		if (Arrays.stream(input).allMatch(ItemStack::isEmpty)) return Optional.empty();
		// A player inventory with nothing in it means the plan must succeed from what is already
		// in the station.
		Inventory emptyPlayer = new Inventory(null);
		for (RecipeHolder<?> holder : KitchenRecipes.all(view.level(), bowl)) {
			SimpleContainer container = new SimpleContainer(bowl ? 5 : 8);
			for (int i = 0; i < input.length; i++) container.setItem(i, input[i].copy());
			// The pot also gets the recipe's dish in slot 6 and passes that dish to plan.
			if (!bowl) container.setItem(6, KitchenRecipes.dish(holder.value()).copy());
			// The first recipe in KitchenRecipes.all order that plans successfully wins.
			if (RecipeTransfer.plan(emptyPlayer, container, input.length, bowl,
					holder.value().getIngredients(), KitchenRecipes.dish(holder.value())).isPresent()) return Optional.of(holder);
		}
		return Optional.empty();
	}
}
