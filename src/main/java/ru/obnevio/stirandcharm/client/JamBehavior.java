/*
 * Client side of a jar station: stirring by dragging the stir handle, the recipe book, bottling
 * the result and dumping the contents. The scene calls these hooks, and each one sends actions
 * such as "stir", "bottle", "dump" and "place" to the server with sendAction. The serving gesture
 * sees effects, frames, events and item clicks first, and when it handles an event or item click,
 * the jar's own handling is skipped. Stroke events switch the stirring and pinned flags, and tick
 * samples the hand motion while stirring is on.
 */
package ru.obnevio.stirandcharm.client;

import com.pockyl.diegesis.api.client.StationBehavior;
import com.pockyl.diegesis.api.client.StationView;
import com.pockyl.diegesis.api.event.SceneEvent;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * What the jar does on the client: stirring by dragging the stir handle, the recipe
 * book, bottling the result and dumping the contents.
 */
final class JamBehavior implements StationBehavior
{
	private final ServingGesture serving = new ServingGesture("bottle", 6f);
	private final RecipeBook book = new RecipeBook(new JamCookbook());
	private final HandMotion hand = new HandMotion();
	/**
	 * True from a stir-handle press until its release or until the station closes; pinned marks a
	 * quick tap that keeps the stir going with no button held.
	 */
	private boolean stirring;
	private boolean pinned;
	/**
	 * Stays null until onSceneReady runs, which is why frame checks for null before refreshing it.
	 */
	private ResultBadge result;
	// When the current stir stroke began, in nanoseconds.
	private long start;
	// The game tick the last stir sample was sent at.
	private long sent = Long.MIN_VALUE;

	@Override
	public void onEffect(final StationView scene, final ResourceLocation effect,
						 final String anchor, final CompoundTag payload)
	{
		ClientDelivery.effect(scene, effect, payload);
		this.serving.effect(scene, effect, payload);
	}

	@Override
	public void onSceneReady(final StationView scene)
	{
		scene.node("book_open").ifPresent(node -> node.setPainter(this.book));
		this.result = new ResultBadge(scene);
		scene.node("result").ifPresent(node -> node.setPainter(this.result));
		scene.node("dump_handle")
				.ifPresent(node -> node.setPainter(new HandleOutline(scene)));
		ApproachCamera.open(scene);
	}

	@Override
	public void onOpen(final StationView scene)
	{
		scene.setInventoryFilter(null);
		ApproachCamera.open(scene);
		this.book.opened(scene);
	}

	@Override
	public void onClose(final StationView scene)
	{
		// Drop any stir still in progress.
		this.stirring = false;
		this.pinned = false;
		this.book.shut(scene);
	}

	@Override
	public void tick(final StationView scene)
	{
		final long now = scene.level().getGameTime();
		// Without the MIN_VALUE test the first sample would never be sent, because now minus
		// Long.MIN_VALUE overflows to a negative number. Once a sample goes at tick 100, the next
		// can go at tick 102.
		if (this.stirring && scene.isFocused()
				&& (this.sent == Long.MIN_VALUE || now - this.sent >= 2))
		{
			// Send the hand's stir motion at most every two ticks.
			final float[] heading = this.hand.sample();
			final CompoundTag vector = new CompoundTag();
			vector.putFloat("x", heading[0]);
			vector.putFloat("z", heading[1]);
			scene.sendAction("stir", vector);
			this.sent = now;
		}
	}

	@Override
	public void frame(final StationView scene, final float partial)
	{
		ClientDelivery.frame(scene, partial);
		scene.setCarriedHidden(false);
		scene.node("stir_handle").ifPresent(node -> node.setEnabled(scene.isFocused()));
		scene.node("mouth").ifPresent(node -> node.setEnabled(scene.isFocused()));
		final CompoundTag data = scene.state().data();
		// The meal is parsed from the scene's state data on every frame, so the badge shows only
		// while the station is focused and holds a meal.
		scene.node("result").ifPresent(node -> {
			final ItemStack meal = data.contains("meal")
					? ItemStack.parseOptional(scene.level().registryAccess(), data.getCompound("meal"))
					: ItemStack.EMPTY;
			node.setVisible(scene.isFocused() && !meal.isEmpty());
			node.setEnabled(false);
		});
		if (this.result != null)
		{
			this.result.refresh();
		}
		scene.node("dump_handle").ifPresent(node -> {
			node.setVisible(scene.isFocused());
			node.setEnabled(scene.isFocused());
		});
		// Serving treats the "ready" control as on above 0.5 and is also told whether a stir is in
		// progress.
		this.serving.frame(scene, scene.state().getControl("ready") > 0.5f, this.stirring);
		this.book.frame(scene, partial);
	}

	@Override
	public void onEvent(final StationView scene, final SceneEvent event)
	{
		if (this.serving.event(scene, event))
		{
			return;
		}
		if (event instanceof final SceneEvent.Stroke s
				&& s.node().equals("stir_handle") && s.button() == 0)
		{
			if (s.phase() == SceneEvent.Stroke.Phase.START)
			{
				this.stirring = true;
				// On a pinned stir this press is the one that will end it, so the hand is not
				// grabbed a second time.
				if (!this.pinned)
				{
					this.hand.grab(true);
				}
				this.start = System.nanoTime();
			}
			if (s.phase() == SceneEvent.Stroke.Phase.END)
			{
				// 250_000_000 nanoseconds is a quarter of a second, so a press shorter than that
				// counts as a tap.
				if (!this.pinned && System.nanoTime() - this.start < 250_000_000)
				{
					// A quick tap keeps stirring without the button held; the next
					// release stops it.
					this.pinned = true;
					scene.holdStroke();
				}
				else
				{
					this.stirring = false;
					this.pinned = false;
				}
			}
		}
		else if (event instanceof final SceneEvent.Click click)
		{
			if (click.node().equals("book_open") && click.button() == 0)
			{
				this.book.click(scene);
			}
			if (click.node().equals("result"))
			{
				scene.sendAction("bottle", new CompoundTag());
			}
			if (click.node().equals("dump_handle") && click.button() == 0)
			{
				scene.sendAction("dump", new CompoundTag());
			}
		}
	}

	@Override
	public boolean onItemClick(final StationView scene, final String node, final ItemStack carried,
							   final int button, final boolean shift)
	{
		if (this.serving.item(scene, node, carried, shift))
		{
			return true;
		}
		// Every button on the book is consumed here, but only the left button turns it.
		if (node.equals("book_open"))
		{
			if (button == 0)
			{
				this.book.click(scene);
			}
			return true;
		}
		if (node.equals("mouth") || node.equals("result") || node.equals("stir_handle"))
		{
			scene.sendAction("place", new CompoundTag());
			return true;
		}
		return false;
	}

	@Override
	public boolean onInventoryShiftClick(final StationView scene, final int slot, final ItemStack carried)
	{
		// The slot index goes under "from", unlike a node click, which sends "place" with empty
		// data.
		final CompoundTag data = new CompoundTag();
		data.putInt("from", slot);
		scene.sendAction("place", data);
		return true;
	}

}
