/*
 * Drives short client-side animations of kitchen items acting at a station: an egg cracked over a
 * surface, a container dipped into liquid, a bucket or bottle poured, and a seasoning shaken out.
 * Each nested Motion adds the elapsed seconds to its own age. In frame it subtracts fixed phase
 * lengths from that age, in order, to find the current phase, then places its NodeView nodes and
 * fires particles, sounds, ripples or a pour stream through the StationView. Boolean flags make
 * each one-shot event fire once, and callbacks let the caller act at those moments. Every motion
 * calls stop on itself before frame returns false.
 */
package ru.obnevio.stirandcharm.client;

import com.pockyl.diegesis.api.client.DiegesisParticles;
import com.pockyl.diegesis.api.client.NodeView;
import com.pockyl.diegesis.api.client.StationView;
import com.pockyl.diegesis.api.scene.Visual;

import java.util.List;
import java.util.Optional;
import java.util.function.DoubleSupplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.joml.Vector3f;

import ru.obnevio.stirandcharm.KitchenIngredients;

/**
 * The little moves the kitchen's actors make: a cracked egg, a poured bucket or bottle, a shaken
 * seasoning, a dipped container.
 *
 * <p>Each is a {@link Motion}: state plus {@link Motion#frame}, turned once per tick until it
 * reports that it is done. Items are shown under a view pitch of 16 degrees, and the lip or mouth
 * of a tipped item sits 0.36 of its size above its centre.
 */
final class KitchenMotions {

	/** The centre of an item model, used as its anchor. */
	private static final Vector3f ITEM_MIDDLE = new Vector3f(8F, 8F, 8F);

	/**
	 * View pitch in degrees. It is the first angle every placed node is rotated by and the X
	 * rotation in tipped, so stream lips and mouths line up with the drawn items.
	 */
	private static final float LEAN = 16F;
	/**
	 * Shown size that maps to a node scale of 1. Every scale here is size / ITEM_DRAWN, so a size
	 * of 4 gives a scale of 0.5.
	 */
	private static final float ITEM_DRAWN = 8F;

	/**
	 * Holds only static helpers and nested motions, so it is never instantiated.
	 */
	private KitchenMotions() {}

	/** One flight. Turned each tick while it is alive. */
	abstract static class Motion {
		/**
		 * Seconds accumulated from every dt passed to frame. Phases are found by subtracting their
		 * lengths from it in order.
		 */
		protected float age;
		/**
		 * Degrees about the vertical. tipped converts it to radians for rotateY, and the placers
		 * pass it as the second rotateTo angle.
		 */
		protected float yaw;

		/** One tick forward; false once the motion has finished. */
		abstract boolean frame(StationView view, float dt);

		/** Hides what the motion shows, at once. */
		abstract void stop();
	}

	/** A point on a shape tilted by {@code pour} about its own middle, leaned by the view pitch, then turned by {@code yaw}. */
	static Vector3f tipped(float right, float forward, float size, float pour, float yaw) {
		// The point is scaled by size before rotating. For right 0, forward 0.36 and size 10 it
		// starts at (0, 3.6, 0), and with pour 0 the 16-degree lean gives about y 3.46, z 0.99
		// before the yaw turn.
		Vector3f point = new Vector3f(right * size, forward * size, 0F);
		// The rotation order is pour about Z, then lean about X, then yaw about Y. Swapping them
		// would tip the item about a leaned axis instead of its own.
		point.rotateZ(pour * (float) (Math.PI / 180));
		point.rotateX(LEAN * (float) (Math.PI / 180));
		point.rotateY(yaw * (float) (Math.PI / 180));
		return point;
	}

	/** Clears a node down to a plain, untilted item at a shown size. */
	static void showItem(NodeView node, Item item, float size, int tint) {
		// Drops any voxel shape left on a reused node, so the item visual is what shows.
		node.setShape(null, null);
		node.setVisual(Visual.ofItem(item).withAnchor(ITEM_MIDDLE));
		node.setTint(tint);
		// With size 8 the scale is 1.
		node.scaleTo(size / ITEM_DRAWN, 0F);
		node.setVisible(true);
	}

	/** Ease in and out. */
	static float smooth(float t) {
		t = Mth.clamp(t, 0F, 1F);
		// Smoothstep: flat at both ends. An input of 0.25 gives 0.15625 and 0.5 gives 0.5, and
		// anything outside 0..1 is clamped first.
		return t * t * (3F - 2F * t);
	}

	/** Ease out. */
	static float out(float t) {
		t = Mth.clamp(t, 0F, 1F);
		// Fast start, flat finish. An input of 0.5 gives 0.75.
		return 1F - (1F - t) * (1F - t);
	}

	/** What a container leaves behind when it is emptied — its crafting leftover. */
	static Optional<Item> containerOf(ItemStack stack) {
		Item container = stack.getItem().getCraftingRemainingItem();
		// Both a null leftover and air count as having no container.
		return container == null || container == Items.AIR ? Optional.empty() : Optional.of(container);
	}

	// -- the palettes a kitchen knows ---------------------------------------

	static int liquidColor(ItemStack stack) {
		// Water is checked first, so a stack that is both water and named for milk takes the water
		// colour.
		if (KitchenIngredients.water(stack)) return 0xB057A9DD;
		if (BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath().contains("milk")) return 0xFFF1EAD5;
		// ORing in 0xFF000000 forces the top alpha byte to full, whatever FoodColors.main returns.
		return 0xFF000000 | FoodColors.main(stack);
	}

	/** The fried egg an egg opens into, when that item exists; otherwise the stack itself. */
	static ItemStack opened(ItemStack stack) {
		// A registry lookup of a missing id returns air, which is why the result is compared with
		// Items.AIR rather than null.
		Item fried = BuiltInRegistries.ITEM.get(ResourceLocation.parse("farm_and_charm:fried_egg"));
		return fried == Items.AIR ? stack : new ItemStack(fried);
	}

	/** Shell dust and the cracking sound of an egg breaking at {@code at}. */
	static void crack(StationView view, String node, Vector3f at) {
		// Five dust particles burst upward from the crack point.
		view.spawnParticles(DiegesisParticles.DUST, at, new Vector3f(0F, 3F, 0F), 1F, 5, 0xFFE6D7BA);
		// A null node is passed by both callers in this document.
		view.playSound(SoundEvents.TURTLE_EGG_CRACK, node, 0.35F, 1.5F);
	}

	// -- one motion per kind of object --------------------------------------

	/** An egg carried to a rim, knocked on it and opened over the surface; its inside drops in and may sink. */
	static final class Crack extends Motion {
		/**
		 * Phase lengths in seconds, run in the declared order. The six before SINK sum to the 0.90
		 * s that landsBy reports.
		 */
		private static final float ARRIVE = 0.30F;
		private static final float KNOCK_DOWN = 0.06F;
		private static final float KNOCK_UP = 0.10F;
		private static final float OVER_TIME = 0.14F;
		private static final float OPEN = 0.10F;
		private static final float FALL = 0.20F;
		private static final float SINK = 0.50F;
		private static final float KNOCK_DEPTH = 0.70F;

		private final NodeView egg;
		private final NodeView inside;
		private final Vector3f from;
		private final Vector3f rim;
		private final Vector3f over;
		private final DoubleSupplier landY;
		private final NodeView liquid;
		private final float size;
		private final float insideSize;
		private final boolean sinks;
		private Runnable onLanded = () -> {};
		private boolean knocked;
		private boolean opened;
		private boolean landed;
		private float insideTurn;

		Crack(NodeView egg, NodeView inside, ItemStack stack, Vector3f from, Vector3f rim, Vector3f onto, DoubleSupplier landY,
				NodeView liquid, float size, float insideSize, boolean sinks, float yaw) {
			this.yaw = yaw;
			this.egg = egg;
			this.inside = inside;
			this.from = new Vector3f(from);
			this.size = size;
			this.insideSize = insideSize;
			// The carried egg aims for a point raised by 0.42 of its size above the given rim. The
			// crack burst later subtracts the same amount, so the dust appears at the caller's rim
			// point.
			this.rim = new Vector3f(rim).add(0F, size * 0.42F, 0F);
			// The drop point is fixed at construction, 2.5 above the surface height read now. The
			// fall phase re-reads landY, so a surface that moves is still met.
			this.over = new Vector3f(onto.x, (float) landY.getAsDouble() + 2.5F, onto.z);
			this.landY = landY;
			this.liquid = liquid;
			this.sinks = sinks;
			showItem(egg, stack.getItem(), size, -1);
			// Starts at half the shown scale; the arrive phase grows it back to full.
			egg.scaleTo(size / ITEM_DRAWN * 0.5F, 0F);
			placeEgg(this.from, 0F);
			inside.setVisible(false);
			ItemStack opened = KitchenMotions.opened(stack);
			// When ItemVoxels yields an icon for the opened item, the inside is drawn as a voxel
			// shape of insideSize instead of an item visual.
			ItemVoxels.icon(opened).ifPresent(icon -> {
				inside.setVisual(null);
				inside.setShape(ItemVoxels.build(icon, insideSize, List.of(), 0F), icon.sprite());
			});
			inside.setTint(0xC8E6E2D8);
		}

		Crack onLanded(Runnable run) {
			// Runs once, on the frame the inside lands and after the ripple and splash. It
			// defaults to doing nothing.
			onLanded = run;
			return this;
		}

		/** Seconds from the start until the inside lands. */
		static float landsBy() {
			return ARRIVE + KNOCK_DOWN + KNOCK_UP + OVER_TIME + OPEN + FALL;
		}

		/** Turns the opened inside about the vertical by {@code degrees}. */
		Crack insideTurn(float degrees) {
			// Read only on the frame the egg opens, so it must be set before then.
			insideTurn = degrees;
			return this;
		}

		@Override
		boolean frame(StationView view, float dt) {
			age += dt;
			float t = age;
			// The egg waits 0.6 above the raised rim between arriving and knocking.
			Vector3f above = new Vector3f(rim).add(0F, 0.6F, 0F);

			if (t < ARRIVE) {
				float k = smooth(t / ARRIVE);
				// The egg arcs with a hump of 1.5 at mid-flight while it cocks to -20 degrees.
				placeEgg(new Vector3f(from).lerp(above, k).add(0F, 1.5F * Mth.sin(k * (float) Math.PI), 0F), -20F * k);
				egg.scaleTo(size / ITEM_DRAWN * Mth.lerp(k, 0.5F, 1F), 0F);
				return true;
			}
			t -= ARRIVE;

			if (t < KNOCK_DOWN) {
				float k = t / KNOCK_DOWN;
				// Quadratic drop of 0.81. It ends at the raised rim minus 0.21, which is exactly
				// where the knock-up phase starts because out(0) * 1.2 - 0.21 = -0.21.
				placeEgg(new Vector3f(above).sub(0F, 0.81000006F * k * k, 0F), -20F);
				return true;
			}
			t -= KNOCK_DOWN;

			// The check sits outside the knock-up window, so even a dt that skips that whole phase
			// still cracks the egg once.
			if (!knocked) {
				knocked = true;
				crack(view, null, new Vector3f(rim).sub(0F, size * 0.42F, 0F));
				egg.shake(0.15F, 0.12F);
			}
			if (t < KNOCK_UP) {
				// The egg bounces from -0.21 to +0.99 around the raised rim. That end point is the
				// start of the move over the surface.
				placeEgg(new Vector3f(rim).add(0F, out(t / KNOCK_UP) * 1.2F - 0.21000001F, 0F), -20F);
				return true;
			}
			t -= KNOCK_UP;

			if (t < OVER_TIME) {
				Vector3f start = new Vector3f(rim).add(0F, 0.99F, 0F);
				placeEgg(start.lerp(over, smooth(t / OVER_TIME)), Mth.lerp(smooth(t / OVER_TIME), -20F, 0F));
				return true;
			}
			t -= OVER_TIME;

			// Opening happens once, whatever phase the current age has already reached. The inside
			// appears at the drop point at half scale with the chosen turn.
			if (!opened) {
				opened = true;
				view.spawnParticles(DiegesisParticles.DUST, over, new Vector3f(0F, 1F, 0F), 0.8F, 4, 0xFFEAD9B8);
				inside.moveTo(over.x, over.y, over.z, 0F);
				inside.rotateTo(0F, insideTurn, 0F, 0F);
				inside.scaleTo(0.5F, 0F);
				inside.setVisible(true);
			}
			if (t < OPEN) {
				// The shell shrinks to nothing over OPEN while the inside sinks 0.3 and grows from
				// 0.5 to 0.7.
				egg.scaleTo(size / ITEM_DRAWN * (1F - t / OPEN), 0F);
				float k = t / OPEN;
				inside.moveTo(over.x, over.y - 0.3F * k, over.z, 0F);
				inside.scaleTo(0.5F + 0.2F * k, 0F);
				return true;
			}
			egg.setVisible(false);
			t -= OPEN;

			float surface = (float) landY.getAsDouble();
			if (t < FALL) {
				float k = t / FALL;
				// Quadratic fall from 0.3 below the drop point to the current surface, growing
				// from 0.7 to full scale.
				inside.moveTo(over.x, Mth.lerp(k * k, over.y - 0.3F, surface), over.z, 0F);
				inside.scaleTo(0.7F + 0.3F * k, 0F);
				return true;
			}
			t -= FALL;

			// Snaps the inside onto the surface at full scale before the effects. The ripple and
			// splash need a liquid node, but onLanded runs either way.
			if (!landed) {
				landed = true;
				inside.moveTo(over.x, surface, over.z, 0F);
				inside.scaleTo(1F, 0F);
				inside.shake(0.12F, 0.15F);
				if (liquid != null) {
					liquid.ripple(over.x, over.z, 0.35F);
					view.spawnParticles(DiegesisParticles.SPLASH, new Vector3f(over.x, surface, over.z), new Vector3f(0F, 6F, 0F), 0.5F, 3, 0xFFF4F0E4);
				}
				onLanded.run();
			}
			// A non-sinking egg ends on the landing frame itself.
			if (!sinks) {
				stop();
				return false;
			}
			if (t < SINK) {
				float k = smooth(t / SINK);
				// Over half a second the inside eases 1.2 below the surface while shrinking to
				// zero.
				inside.moveTo(over.x, surface - 1.2F * k, over.z, 0F);
				inside.scaleTo(1F - k, 0F);
				return true;
			}
			stop();
			return false;
		}

		private void placeEgg(Vector3f at, float angle) {
			egg.moveTo(at.x, at.y, at.z, 0F);
			// Rotation order is lean, yaw, then the egg's own tilt, matching the axes tipped uses.
			egg.rotateTo(LEAN, yaw, angle, 0F);
		}

		@Override
		void stop() {
			// Hides both nodes.
			egg.setVisible(false);
			inside.setVisible(false);
		}
	}

	/** A container dipped under the surface, shown filled, and drawn out and away, dripping. */
	static final class Dip extends Motion {
		/**
		 * Phase lengths in seconds. DRIPS is drops per second fed into the drip accumulator.
		 */
		private static final float DOWN = 0.14F;
		private static final float UP = 0.26F;
		private static final float HOLD = 0.08F;
		private static final float AWAY = 0.30F;
		private static final float DRIPS = 14F;

		private final NodeView node;
		private final Item filled;
		private final Vector3f at;
		private final Vector3f origin;
		private final Vector3f away;
		private final DoubleSupplier surface;
		private final NodeView liquid;
		private final float scale;
		/**
		 * Drops fall from this far below the node centre, 0.30 of the shown size.
		 */
		private final float half;
		private final int dropColor;
		private final Runnable onDipped;
		private boolean dipped;
		private float drip;

		/**
		 * onDipped is run unconditionally, so it must not be null. Positions are given in the same
		 * space as origin.
		 */
		Dip(NodeView node, Item filled, Vector3f at, Vector3f origin, Vector3f away, DoubleSupplier surface,
				NodeView liquid, float scale, float size, int dropColor, Runnable onDipped) {
			this.node = node;
			this.filled = filled;
			this.at = new Vector3f(at);
			this.origin = new Vector3f(origin);
			this.away = new Vector3f(away);
			this.surface = surface;
			this.liquid = liquid;
			this.scale = scale;
			this.half = size * 0.30F;
			this.dropColor = dropColor;
			this.onDipped = onDipped;
		}

		@Override
		boolean frame(StationView view, float dt) {
			age += dt;
			float t = age;
			float level = (float) surface.getAsDouble();
			// The dip bottoms out 0.4 below the surface, which is re-read every frame.
			float under = level - 0.4F;

			if (t < DOWN) {
				float k = t / DOWN;
				// Accelerating descent while the container tips forward to 25 degrees.
				move(at.x, Mth.lerp(k * k, at.y, under), at.z);
				node.rotateTo(25F * k, 0F, 0F, 0F);
				return true;
			}
			t -= DOWN;

			// Once, after the dip: ripple (if a liquid node is given), splash in dropColor, swap
			// the visual to the filled item with no tint, then run the callback.
			if (!dipped) {
				dipped = true;
				if (liquid != null) liquid.ripple(at.x, at.z, 0.45F);
				view.spawnParticles(DiegesisParticles.SPLASH, new Vector3f(at.x, level, at.z), new Vector3f(0F, 6F, 0F), 0.6F, 4, dropColor);
				node.setVisual(Visual.ofItem(filled).withAnchor(ITEM_MIDDLE));
				node.setTint(-1);
				onDipped.run();
			}

			float top = level + 3F;
			if (t < UP + HOLD) {
				// Clamping t / UP to 1 keeps the container at top = level + 3 for the HOLD time
				// after the rise.
				float k = out(Math.min(1F, t / UP));
				move(at.x, Mth.lerp(k, under, top), at.z);
				node.rotateTo(25F * (1F - k), 0F, 0F, 0F);
				dripping(view, dt, new Vector3f(at.x, Mth.lerp(k, under, top) - half, at.z));
				return true;
			}
			t -= UP + HOLD;

			if (t < AWAY) {
				float k = smooth(t / AWAY);
				// The container glides from the top to away while shrinking to zero. Drips stop
				// once 40% of the way there.
				Vector3f where = new Vector3f(at.x, top, at.z).lerp(away, k);
				move(where.x, where.y, where.z);
				node.scaleTo(scale * (1F - k), 0F);
				if (k < 0.4F) dripping(view, dt, new Vector3f(where).sub(0F, half, 0F));
				return true;
			}
			stop();
			return false;
		}

		private void move(float x, float y, float z) {
			// Node positions are relative to origin, so every absolute point here has origin
			// subtracted.
			node.moveTo(x - origin.x, y - origin.y, z - origin.z, 0F);
		}

		private void dripping(StationView view, float dt, Vector3f from) {
			// Fractional accumulator. With dt = 0.05 it goes 0.7 (no drop), 1.4 (one drop, 0.4
			// kept), then 1.1 (one drop, 0.1 kept).
			drip += dt * DRIPS;
			if (drip >= 1F) {
				view.spawnParticles(DiegesisParticles.DROPLET, from, new Vector3f(0F, -2F, 0F), 0.6F, (int) drip, dropColor);
				drip -= (int) drip;
			}
		}

		@Override
		void stop() {
			node.setVisible(false);
			// Restores rotation and scale, so the node can be reused.
			node.rotateTo(0F, 0F, 0F, 0F);
			node.scaleTo(scale, 0F);
		}
	}

	/** A container carried from {@code from} over the point {@code onto}, tipped until it pours, then lifted away empty. */
	static final class Pour extends Motion {
		/**
		 * Phase lengths in seconds, except the following: ARC is the travel hump height, COCK the
		 * back-tilt in degrees while arriving, EMPTYING the extra degrees tipped while flowing,
		 * OVER the lip height above the surface, and THROW the stream's horizontal reach.
		 */
		private static final float ARRIVE = 0.30F;
		private static final float TIP = 0.20F;
		private static final float BUCKET_FLOW = 0.80F;
		private static final float BOTTLE_FLOW = 0.55F;
		private static final float BACK = 0.20F;
		private static final float AWAY = 0.30F;
		private static final float ARC = 2.0F;
		private static final float COCK = -12F;
		private static final float EMPTYING = 14F;
		private static final float OVER = 3.2F;
		private static final float THROW = 1.3F;
		private static final float FROM_SCALE = 0.5F;

		private final NodeView node;
		/**
		 * Passed to pourStream to name this stream.
		 */
		private final String key;
		private final ItemStack full;
		private final Vector3f from;
		private final Vector3f middle;
		private final DoubleSupplier landY;
		private final String liquidNode;
		private final float size;
		private final float tilt;
		private final float side;
		private final float lipX;
		private final float flow;
		private final float thick;
		private final int color;
		private Runnable onFlow = () -> {};
		private boolean flowing;
		private boolean emptied;

		Pour(NodeView node, String key, ItemStack full, Vector3f from, Vector3f onto, DoubleSupplier landY, String liquidNode, float size, float side, float yaw) {
			this.yaw = yaw;
			this.node = node;
			this.key = key;
			this.full = full.copy();
			this.from = new Vector3f(from);
			this.landY = landY;
			this.liquidNode = liquidNode;
			this.size = size;
			this.side = side;
			// The lip sits on the side opposite side's sign, the same direction outward throws the
			// stream.
			this.lipX = side * -0.30F;

			boolean bucket = isBucket(full);
			// Buckets tip to 105 degrees and bottles to 125, mirrored by the sign of side. Flow
			// time and stream thickness are chosen from the same check.
			this.tilt = side * (bucket ? 105F : 125F);
			this.flow = bucket ? BUCKET_FLOW : BOTTLE_FLOW;
			this.thick = bucket ? 1.0F : 0.45F;
			this.color = liquidColor(full);

			Vector3f lip = tipped(lipX, 0.36F, size, tilt, yaw);
			Vector3f out = outward(THROW);
			// The centre is solved backwards so that the tipped lip plus a full-strength throw
			// lands on onto horizontally, with the lip OVER above the surface.
			this.middle = new Vector3f(onto.x - out.x - lip.x, (float) landY.getAsDouble() + OVER - lip.y, onto.z - out.z - lip.z);

			showItem(node, full.getItem(), size, -1);
			node.scaleTo(size / ITEM_DRAWN * FROM_SCALE, 0F);
			// Starts at FROM_SCALE of the shown size.
			place(this.from, 0F);
		}

		/** Floors the tipped lip's height, so the pour always clears the source's rim. */
		Pour lipAtLeast(float minimumLipHeight) {
			// Uses the same full tilt as the constructor, and only ever raises the centre. It must
			// be called before the flight reaches middle.
			Vector3f lip = tipped(lipX, 0.36F, size, tilt, yaw);
			middle.y = Math.max(middle.y, minimumLipHeight - lip.y);
			return this;
		}

		/** Fired once at the moment the stream turns on. */
		Pour onFlow(Runnable run) {
			onFlow = run;
			return this;
		}

		boolean hasFlowed() {
			// True from the first flowing frame on.
			return flowing;
		}

		/** Seconds from the start until the stream stops. */
		float pouredBy() {
			// A bucket gives 0.5 + 0.80 = 1.30 s.
			return ARRIVE + TIP + flow;
		}

		/** How long the stream runs. */
		float flowTime() {
			// 0.80 s for a bucket, 0.55 s for a bottle.
			return flow;
		}

		/** The same as {@link #pouredBy()}, for a container that is not yet being poured. */
		static float pouredBy(ItemStack full) {
			// A bottle gives 0.30 + 0.20 + 0.55 = 1.05 s.
			return ARRIVE + TIP + (isBucket(full) ? BUCKET_FLOW : BOTTLE_FLOW);
		}

		private static boolean isBucket(ItemStack full) {
			// A stack counts as a bucket only if its crafting leftover is the empty bucket.
			return containerOf(full).map(item -> item == Items.BUCKET).orElse(false);
		}

		@Override
		boolean frame(StationView view, float dt) {
			age += dt;
			float t = age;

			if (t < ARRIVE) {
				float k = smooth(t / ARRIVE);
				// Flies from the start point to the pouring centre with a 2.0 hump, cocking back
				// by 12 degrees against the pour direction.
				Vector3f at = new Vector3f(from).lerp(middle, k).add(0F, ARC * Mth.sin(k * (float) Math.PI), 0F);
				place(at, side * COCK * k);
				node.scaleTo(size / ITEM_DRAWN * Mth.lerp(k, FROM_SCALE, 1F), 0F);
				return true;
			}
			t -= ARRIVE;

			if (t < TIP) {
				// Swings from the cocked angle to the full tilt.
				place(middle, Mth.lerp(smooth(t / TIP), COCK * side, tilt));
				return true;
			}
			t -= TIP;

			if (t < flow) {
				// The sound and callback come on the first frame inside the flow window.
				if (!flowing) {
					flowing = true;
					view.playSound(containerOf(full).map(item -> item == Items.BUCKET)
							.orElse(false) ? SoundEvents.BUCKET_EMPTY : SoundEvents.BOTTLE_EMPTY, null, 0.45F, 1F);
					onFlow.run();
				}
				float k = t / flow;
				// Over the flow the tilt deepens by 14 degrees, plus a 2-degree wobble driven by
				// total age.
				float angle = tilt + EMPTYING * side * k + 2F * Mth.sin(age * 11F);
				place(middle, angle);

				// Ramps in over the first 0.08 s and holds, then from k = 0.55 eases down to 25%
				// of thick by the end. For a bucket at k = 0.5 it is 1.0, and at k = 1 it is 0.25.
				float strength = thick * smooth(t / 0.08F) * (1F - 0.75F * smooth((k - 0.55F) / 0.45F));
				Vector3f lip = tipped(lipX, 0.36F, size, angle, yaw).add(middle);
				// The reach follows strength: full strength throws 1.3, and at a quarter of thick
				// it throws 1.3 × 0.55 = 0.715.
				Vector3f out = outward(THROW * (0.4F + 0.6F * strength / thick));
				// The lip is recomputed from the current angle each frame. The stream ends at the
				// surface height read now.
				view.pourStream(key, lip, new Vector3f(lip.x + out.x, (float) landY.getAsDouble(), lip.z + out.z), color, strength, liquidNode);
				return true;
			}
			t -= flow;

			if (!emptied) {
				emptied = true;
				// Once, at the lip's final angle: two drops fall and the node switches to the
				// leftover item if there is one, otherwise it keeps showing the full item.
				Vector3f lip = tipped(lipX, 0.36F, size, tilt + EMPTYING * side, yaw).add(middle);
				view.spawnParticles(DiegesisParticles.DROPLET, lip, new Vector3f(0F, -6F, 0F), 0.05F, 2, color);
				containerOf(full).ifPresent(container -> showItem(node, container, size, -1));
			}
			if (t < BACK) {
				// Rises 1 while untipping to upright.
				place(new Vector3f(middle).add(0F, smooth(t / BACK), 0F), Mth.lerp(smooth(t / BACK), tilt + EMPTYING * side, 0F));
				return true;
			}
			t -= BACK;

			if (t < AWAY) {
				float k = smooth(t / AWAY);
				Vector3f lifted = new Vector3f(middle).add(0F, 1F, 0F);
				// Flies back towards 3 above the start point while shrinking to nothing.
				Vector3f gone = new Vector3f(from).add(0F, 3F, 0F);
				place(lifted.lerp(gone, k), 0F);
				node.scaleTo(size / ITEM_DRAWN * (1F - k), 0F);
				return true;
			}
			stop();
			return false;
		}

		/** The horizontal throw of the stream, away from the pouring side and turned by the yaw. */
		private Vector3f outward(float amount) {
			// Points along -X for a positive side, then turns by the yaw.
			return new Vector3f(-side * amount, 0F, 0F).rotateY(yaw * (float) (Math.PI / 180));
		}

		/** Places a flying container: at {@code at}, cocked by {@code angle}. */
		private void place(Vector3f at, float angle) {
			node.moveTo(at.x, at.y, at.z, 0F);
			// Same rotation order as tipped, so the lip computed there matches the drawn item.
			node.rotateTo(LEAN, yaw, angle, 0F);
		}

		@Override
		void stop() {
			// Only hides the node; rotation and scale are left as they were.
			node.setVisible(false);
		}
	}

	/** A container carried over a point, tipped, shaken so grains fall from it, and shrunk away. */
	static final class Shake extends Motion {
		/**
		 * Phase lengths in seconds. TILT is the pouring angle in degrees, OVER the mouth height
		 * above the surface, GRAINS particles per second at the start of the shake, and RINGS
		 * seconds between ripples.
		 */
		private static final float ARRIVE = 0.30F;
		private static final float TURN = 0.18F;
		private static final float SHAKE = 0.60F;
		private static final float GONE = 0.15F;
		private static final float TILT = 140F;
		private static final float OVER = 3.5F;
		private static final float GRAINS = 70F;
		private static final float RINGS = 0.10F;

		private final NodeView node;
		private final ItemStack stack;
		private final Vector3f from;
		private final Vector3f middle;
		private final DoubleSupplier landY;
		private final NodeView liquid;
		private final float size;
		private final float tilt;
		private final int color;
		private float grains;
		private float rings;
		private boolean started;

		Shake(NodeView node, ItemStack stack, Vector3f from, Vector3f mouth, DoubleSupplier landY, NodeView liquid, float size, float side, float yaw) {
			this.yaw = yaw;
			this.node = node;
			this.stack = stack.copy();
			this.from = new Vector3f(from);
			this.landY = landY;
			this.liquid = liquid;
			this.size = size;
			this.tilt = side * TILT;
			// Grains use the stack's food colour, forced fully opaque.
			this.color = 0xFF000000 | FoodColors.main(stack);

			Vector3f rim = tipped(0F, 0.36F, size, tilt, yaw);
			// The centre is solved so the tipped mouth sits over the given mouth point, OVER above
			// the surface.
			this.middle = new Vector3f(mouth.x - rim.x, (float) landY.getAsDouble() + OVER - rim.y, mouth.z - rim.z);

			showItem(node, stack.getItem(), size, -1);
			place(this.from, 0F, 0.5F);
		}

		float doneBy() {
			// 0.30 + 0.18 + 0.60 + 0.15 = 1.23 s.
			return ARRIVE + TURN + SHAKE + GONE;
		}

		@Override
		boolean frame(StationView view, float dt) {
			age += dt;
			float t = age;

			if (t < ARRIVE) {
				float k = smooth(t / ARRIVE);
				// Arcs with a 2 hump, cocks 10 degrees against the tilt and grows from half to
				// full scale.
				place(new Vector3f(from).lerp(middle, k).add(0F, 2F * Mth.sin(k * (float) Math.PI), 0F), -10F * Math.signum(tilt) * k, Mth.lerp(k, 0.5F, 1F));
				return true;
			}
			t -= ARRIVE;

			if (t < TURN) {
				place(middle, Mth.lerp(smooth(t / TURN), -10F * Math.signum(tilt), tilt), 1F);
				return true;
			}
			t -= TURN;

			if (t < SHAKE) {
				if (!started) {
					started = true;
					view.playSound(SoundEvents.BRUSH_SAND, null, 0.25F, 1.4F);
				}
				float k = t / SHAKE;
				// Uses the phase-local time, so the jiggle starts at zero each shake.
				float jerk = Mth.sin(t * 50F);
				// Each jerk shifts the container 0.15 sideways and up to 0.25 upward, swings it by
				// up to 9 degrees, and shrinks it to 0.55 scale by the end.
				place(new Vector3f(middle).add(0.15F * jerk, 0.25F * Math.abs(jerk), 0F), tilt + 9F * jerk, 1F - 0.45F * k);

				// The mouth follows the shrinking size but uses the base tilt, not the jiggled
				// angle.
				Vector3f mouth = tipped(0F, 0.36F, size * (1F - 0.45F * k), tilt, yaw).add(middle);
				// The rate falls from 70 to 28 grains per second across the shake. The fractional
				// remainder carries to the next frame.
				grains += dt * GRAINS * (1F - 0.6F * k);
				if (grains >= 1F) {
					view.spawnParticles(DiegesisParticles.DUST, mouth, new Vector3f(0F, -3F, 0F), 0.35F, (int) grains, color);
					grains -= (int) grains;
				}
				// The timer starts at 0, so the first ripple comes on the first shaking frame and
				// then every 0.10 s, scattered up to 0.5 either way.
				rings -= dt;
				if (rings <= 0F && liquid != null) {
					rings = RINGS;
					liquid.ripple(mouth.x + (float) (Math.random() - 0.5), mouth.z + (float) (Math.random() - 0.5), 0.05F);
				}
				return true;
			}
			t -= SHAKE;

			if (t < GONE) {
				float k = smooth(t / GONE);
				// Rises 1 and eases the angle back to 70% of the tilt, while the scale goes from
				// 0.55 (where the shake left it) to zero.
				place(new Vector3f(middle).add(0F, k, 0F), Mth.lerp(k, tilt, tilt * 0.7F), 0.55F * (1F - k));
				return true;
			}
			stop();
			return false;
		}

		/** Places a flying container: at {@code at}, standing at angle {@code angle}, shrunk by {@code scale}. */
		private void place(Vector3f at, float angle, float scale) {
			node.moveTo(at.x, at.y, at.z, 0F);
			node.rotateTo(LEAN, yaw, angle, 0F);
			// Scale is relative to the full shown size.
			node.scaleTo((size / ITEM_DRAWN) * scale, 0F);
		}

		@Override
		void stop() {
			// Only hides the node.
			node.setVisible(false);
		}
	}

}
