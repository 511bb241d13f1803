/*
 * Schedules delivery effects aimed at the local player and, while they are pending, reports
 * smaller stacks for the matching inventory slots. This way, delivered items appear only when
 * their flight lands. frame advances a private clock while the view is focused, effect queues
 * arrivals on that clock, and visible reads them per slot and prunes finished ones. All of this
 * state is static and shared.
 */
package ru.obnevio.stirandcharm.client;

import com.pockyl.diegesis.api.client.StationView;
import com.pockyl.diegesis.impl.client.ClientStation;
import com.pockyl.diegesis.impl.client.focus.FocusController;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import ru.obnevio.stirandcharm.StirAndCharm;

/// Holds delivered items back from the shown inventory until their flight animation has landed.
public final class ClientDelivery {
	/**
	 * before is how many of the item the player had before delivery; gainsAt and visibleAt are
	 * animationTime nanoseconds when the gains view and the inventory show it.
	 */
	private record Arrival(ItemStack item, int before, long gainsAt, long visibleAt) {}

	private static final List<Arrival> arrivals = new ArrayList<>();
	/**
	 * Moves only through frame, and each frame adds at most 0.1 s, so a long stall adds 100 ms.
	 */
	private static long animationTime;

	public static void frame(StationView view, float dt) {
		if (view.isFocused())
			animationTime += (long)(Math.clamp(dt, 0F, 0.1F) * 1_000_000_000D);
	}

	public static void effect(StationView view, ResourceLocation effect, CompoundTag data) {
		LocalPlayer player = Minecraft.getInstance().player;
		// Ignores other effects, unfocused views, and deliveries meant for another player.
		if (!effect.equals(StirAndCharm.id("delivery")) || !view.isFocused() || player == null
				|| !data.hasUUID("player") || !data.getUUID("player").equals(player.getUUID())) return;
		long now = animationTime;
		// The delay is clamped to 0..3 s; 1.5 gives now + 1_500_000_000.
		long due = now + (long)(Math.clamp(data.getFloat("seconds"), 0F, 3F) * 1_000_000_000D);
		ClientStation station = FocusController.get().station();
		float flight = station == null ? 0.45F : station.scene().definition().gains().time();
		ListTag items = data.getList("items", Tag.TAG_COMPOUND);
		for (int i = 0; i < items.size(); i++) {
			CompoundTag entry = items.getCompound(i);
			ItemStack item = ItemStack.parseOptional(view.level().registryAccess(), entry.getCompound("item"));
			if (item.isEmpty()) continue;
			int before = entry.getInt("before");
			long wait = due;
			// A new delivery of an item that is still pending merges with the old one. It keeps
			// the smaller before count and the later gainsAt, so the earlier batch is not revealed
			// early.
			for (Arrival old : arrivals)
				if (old.visibleAt() > now && ItemStack.isSameItemSameComponents(old.item(), item)) {
					before = Math.min(before, old.before());
					wait = Math.max(wait, old.gainsAt());
				}
			// After this, at most one arrival exists per item and components.
			arrivals.removeIf(a -> ItemStack.isSameItemSameComponents(a.item(), item));
			// Shown 0.24 s plus the flight time after gainsAt; with the default flight of 0.45
			// that is 0.69 s later.
			arrivals.add(new Arrival(item, before, wait, wait + (long)((0.24F + flight) * 1_000_000_000D)));
		}
	}

	public static ItemStack visible(Inventory inventory, int slot, boolean forGains) {
		ClientStation station = FocusController.get().station();
		// Outside a handson_farm_charm station, every pending arrival is dropped and the real
		// stack is returned.
		if (station == null || !station.type().id().getNamespace().equals("handson_farm_charm")) {
			arrivals.clear();
			return inventory.getItem(slot);
		}
		long now = animationTime;
		arrivals.removeIf(a -> a.visibleAt() <= now);
		ItemStack stack = inventory.getItem(slot);
		if (stack.isEmpty()) return stack;
		for (Arrival a : arrivals) {
			// With forGains the earlier gainsAt deadline is used, so the gains view shows an item
			// before the inventory does.
			if (now >= (forGains ? a.gainsAt() : a.visibleAt())
					|| !ItemStack.isSameItemSameComponents(stack, a.item())) continue;
			// The before allowance is spent on earlier slots first. With before 10, slot 0 holding
			// 8 and this slot 16, this slot shows clamp(10 - 8, 0, 16) = 2.
			int used = 0;
			for (int i = 0; i < slot; i++) {
				ItemStack old = inventory.getItem(i);
				if (ItemStack.isSameItemSameComponents(old, stack)) used += old.getCount();
			}
			int count = Math.clamp(a.before() - used, 0, stack.getCount());
			// Only the first matching arrival counts; an allowance of zero hides the slot.
			return count == 0 ? ItemStack.EMPTY : stack.copyWithCount(count);
		}
		return stack;
	}

	private ClientDelivery() {
	}
}
