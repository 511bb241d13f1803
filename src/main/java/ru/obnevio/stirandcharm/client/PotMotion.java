package ru.obnevio.stirandcharm.client;

import com.pockyl.diegesis.api.client.StationView;

import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector3fc;

import ru.obnevio.stirandcharm.Broth;
import ru.obnevio.stirandcharm.KitchenIngredients;

/**
 * Animates the cooking-pot spoon and the ingredients floating on the broth.
 *
 * <p>The spoon tip follows the cursor while held, the synced spoon position while someone else
 * stirs, and eases back to its rest pose otherwise. Stirring builds up a swirl that turns the
 * ingredients around the pot; they are spaced evenly on a circle, pushed apart when they overlap,
 * kept clear of the spoon and handed to the broth as floating obstacles.</p>
 */
final class PotMotion {

    /**
     * Full circle in radians.
     */
    private static final float TAU = (float) Math.PI * 2F;

    /** Spoon reach from the pot centre; the tip cannot go past this. */
    private static final float REACH = 2.3F;
    /** How far from the centre an ingredient may drift. */
    private static final float ROOM = 2.9F;
    /** Obstacle radius of the spoon and of each ingredient. */
    private static final float RADIUS = 1.05F;

    /** Angle of each ingredient on its circle, its position, and how far it has been pushed. */
    private final float[] places = new float[6];
    /**
     * Indexed by slot 0 to 5, in pot-centred coordinates. Slots that are empty or hold a liquid
     * keep stale values, and every reader skips them.
     */
    private final float[] x = new float[6];
    private final float[] z = new float[6];
    private final float[] pushX = new float[6];
    private final float[] pushZ = new float[6];

    /** The spoon's handle end in its rest pose. */
    private final Vector3f restEnd = new Vector3f(1.7071F, 3.7071F, 1.0F);

    /** Spoon tip on the surface, relative to the pot centre. */
    private float tipX, tipZ;
    /** 0 = resting, 1 = in the broth. */
    private float grip;
    /** How far the spoon has eased back toward rest. */
    private float homing;
    /** Swirl speed, smoothed. */
    private float swirl;
    /** Direction the swirl goes round, smoothed across reversals. */
    private float sign = 1F;
    /** Accumulated rotation from surface drag, radians. */
    private float turned;

    /** Where the spoon meets the surface, relative to the pot centre. */
    private float spoonX, spoonZ;

    /** Height of the broth surface. */
    static float surface(StationView view) {
        return Broth.height(view.type().id().getPath().equals("candlelight_pot"),
                view.state().getTank("broth").amount());
    }

    /**
     * Where the cursor meets the broth surface, relative to the pot centre and clamped to the
     * spoon's reach; {@code null} when the cursor is not on it.
     */
    static float[] point(StationView view) {
        Vector3f on = view.cursorOn(surface(view)).orElse(null);
        if (on == null) return null;
        // The pot centre sits at 8, 8 in station coordinates.
        float px = on.x - 8F, pz = on.z - 8F;
        float reach = (float) Math.hypot(px, pz);
        // Scale back onto the reach circle, keeping the direction: a hit at (12, 11) gives (4, 3),
        // length 5, scaled by 0.46 to (1.84, 1.38).
        if (reach > REACH) {
            px *= REACH / reach;
            pz *= REACH / reach;
        }
        return new float[] {px, pz};
    }

    /**
     * One frame: move the tip toward its target, pose the spoon from the tip, and move the
     * ingredients.
     */
    void frame(StationView view, float dt, boolean held) {
        // A long frame counts as at most 0.1 s, so a hitch cannot fling the spoon or spike the
        // swirl.
        float delta = Math.clamp(dt, 0F, 0.1F);
        time += delta;

        boolean stirring = view.state().getControl("stirring") > 0.5F;
        float targetX = 0F, targetZ = 0F;
        if (held) {
            float[] point = point(view);
            if (point != null) {
                targetX = point[0];
                targetZ = point[1];
            } else {
                // Held but off the surface, the target is the tip itself, so the tip stays put.
                targetX = tipX;
                targetZ = tipZ;
            }
        } else if (stirring) {
            // someone else is stirring: follow the synced spoon position
            targetX = view.state().getControl("spoon_x");
            targetZ = view.state().getControl("spoon_z");
        }

        // Setting means neither held nor stirred. Homing then climbs from 0 to 1 over 0.6 s, and
        // the grip release and the return both speed up with it, so the spoon starts back gently.
        boolean setting = !held && !stirring;
        homing = setting ? Math.min(1F, homing + delta / 0.6F) : 0F;
        // Grip moves toward 1 at 7 per second while in use, and toward 0 at 2 × homing per second
        // while setting. It is capped at 1, so one step never overshoots.
        float grabbing = Math.min(1F, delta * (setting ? 2F * homing : 7F));
        grip = Mth.lerp(grabbing, grip, setting ? 0F : 1F);
        // Frame-rate independent easing: at 18 per second and dt = 0.05, the tip covers 1 −
        // e^-0.9, about 59 %, of the remaining distance.
        float chase = 1F - (float) Math.exp(-delta * (held ? 18F : setting ? 1.8F * homing : 9F));
        float dx = (targetX - tipX) * chase;
        float dz = (targetZ - tipZ) * chase;
        // the cross of the tip and the travel says which way round the tip has moved
        float cross = tipX * dz - tipZ * dx;
        tipX += dx;
        tipZ += dz;
        float speed = (float) Math.hypot(dx, dz);
        // Direction and swirl only change while the spoon is mostly in the broth.
        if (grip > 0.5F && delta > 0F) {
            if (speed > 0.02F && Math.abs(cross) > 1e-3F) {
                // A reversal eases the sign through zero at 1.5 per second instead of flipping it.
                // Tiny or purely radial moves leave it alone.
                this.sign += (Math.signum(cross) - this.sign) * Math.min(1F, delta * 1.5F);
            }
            // Tip speed in units per second; 7 per second or more gives full swirl. Swirl only
            // rises here and falls through the decay below.
            float goal = Math.min(1F, speed / delta / 7F);
            if (goal > swirl) swirl += (goal - swirl) * Math.min(1F, delta * 2.5F);
        }
        // the swirl halves every 0.9 seconds
        swirl *= (float) Math.pow(0.5F, delta / 0.9F);
        // pose must run before drift and the wake, since both read the spoonX and spoonZ it sets
        // this frame.
        pose(view);
        drift(view, delta);
        // Only a moving, gripped spoon leaves a wake, placed where it crosses the surface.
        if (speed > 0.005F && grip > 0.5F) {
            view.node("broth").ifPresent(n -> n.leaveWake(8F + spoonX, 8F + spoonZ));
        }
    }

    /**
     * Tilts the spoon from its rest pose toward the tip and works out where it crosses the
     * surface.
     */
    private void pose(StationView view) {
        // seven degrees of lean at full reach
        float k = (float) Math.tan(0.12217304855585098) / REACH;
        // At grip 0, leanX is -1 and the target axis equals the rest axis (-1, 1, 0), so the
        // rotation is identity and the spoon rests.
        float leanX = Mth.lerp(grip, -1F, tipX * k);
        float leanZ = grip * tipZ * k;
        Quaternionf pose = new Quaternionf().rotationTo(
                new Vector3f(-1F, 1F, 0F).normalize(), new Vector3f(leanX, 1F, leanZ).normalize());
        Vector3f degrees = pose.getEulerAnglesYXZ(new Vector3f()).mul(Mth.RAD_TO_DEG);
        Vector3f tip = pose.transform(new Vector3f(restEnd));
        float surfaceY = surface(view);
        float x = Mth.lerp(grip, restEnd.x, tipX);
        float z = Mth.lerp(grip, restEnd.z, tipZ);
        view.node("spoon").ifPresent(n -> {
            // This offset lands the rotated handle end at (x, restEnd.y, z); at grip 0 it is zero.
            n.moveTo(x - tip.x, restEnd.y - tip.y, z - tip.z, 0F);
            n.rotateTo(degrees.x, degrees.y, degrees.z, 0F);
        });
        // follow the lean down to the surface
        float height = surfaceY - (restEnd.y + (surfaceY > 8F ? 3 : 0));
        // height is negative below the handle end, and the lean moves leanX units sideways per
        // unit of height, so this gives the point where the spoon meets the surface.
        spoonX = x + leanX * height;
        spoonZ = z + leanZ * height;
    }

    /** Clock for the ingredients' idle bob. */
    private float time;

    /**
     * Turns the ingredients with the spoon's drag, pushes them apart and away from the spoon, and
     * hands them and the spoon to the broth as floating obstacles.
     */
    private void drift(StationView view, float delta) {
        // Radians per second: an idle drift of 0.05, rising to 1.55 at full swirl, turning in the
        // swirl's direction.
        float current = (0.05F + swirl * 1.5F) * sign;
        turned += delta * current;

        ItemStack[] inputs = view.state().getItems("ingredients");
        int active = 0;
        // Liquids and empty slots take no seat and become no obstacle.
        for (ItemStack stack : inputs) if (!stack.isEmpty() && !KitchenIngredients.liquid(stack)) active++;

        // space the solid ingredients evenly on a circle
        int seat = 0;
        for (int slot = 0; slot < 6; slot++) {
            if (slot >= inputs.length || inputs[slot].isEmpty() || KitchenIngredients.liquid(inputs[slot])) continue;
            // Seats follow slot order among the solids only. With three solids the rests are 0,
            // 2.09 and 4.19 radians, on a circle of radius 2.2.
            float rest = seat++ * TAU / Math.max(active, 1);
            // Eased at 2.5 per second, so adding or removing an ingredient slides the others to
            // their new seats.
            places[slot] = Mth.lerp(Math.min(1F, delta * 2.5F), places[slot], rest);
            float at = turned + places[slot];
            place(slot, Mth.cos(at) * 2.2F, Mth.sin(at) * 2.2F, delta);
        }

        // push overlapping ingredients apart
        for (int pass = 0; pass < 2; pass++) {
            // A second pass settles overlaps that the first push creates with a third ingredient.
            for (int a = 0; a < 6; a++) {
                for (int b = a + 1; b < 6; b++) {
                    if (inputs[a].isEmpty() || inputs[b].isEmpty()) continue;
                    if (KitchenIngredients.liquid(inputs[a]) || KitchenIngredients.liquid(inputs[b])) continue;
                    float dx = x[b] - x[a], dz = z[b] - z[a];
                    float gap = (float) Math.hypot(dx, dz);
                    if (gap >= 2F * RADIUS) continue;
                    // coincident ingredients get a direction from their slots
                    float nx = gap > 1e-3F ? dx / gap : Mth.cos(a + b);
                    float nz = gap > 1e-3F ? dz / gap : Mth.sin(a + b);
                    // Overlap means centres closer than 2.1, and each side moves half of it: a gap
                    // of 1.5 moves each by 0.3.
                    float give = (2F * RADIUS - gap) * 0.5F;
                    shift(a, -nx * give, -nz * give);
                    shift(b, nx * give, nz * give);
                }
            }
        }

        for (int slot = 0; slot < 6; slot++) {
            final int index = slot;
            if (inputs[slot].isEmpty() || KitchenIngredients.liquid(inputs[slot])) continue;
            view.node("ingredient_" + slot).ifPresent(n -> {
                // the node's authored position is subtracted so it lands at its pot coordinates
                Vector3fc rest = n.definition().transform().pos();
                // Bob of ±0.07, phase-offset by slot so the ingredients do not rise in unison.
                float bob = Mth.sin(time * 0.9F + index * 1.3F) * 0.07F;
                n.moveTo(8F + x[index] - rest.x(), surface(view) + 0.22F + bob - rest.y(),
                        8F + z[index] - rest.z(), 0F);
                // turn with the drag, plus a little wobble
                n.rotateTo(Mth.sin(time * 0.5F + index) * 3F,
                        ContentFacing.yaw(view) - (turned + places[index]) * Mth.RAD_TO_DEG,
                        Mth.cos(time * 0.4F + index) * 3F, 0F);
            });
        }

        // obstacles: the spoon first, then every solid ingredient
        float[] buoys = new float[3 + active * 3];
        // Triples of x, z, radius in station coordinates. The filter below must match the one that
        // counted active, or the array is left short or overrun.
        int at = 0;
        buoys[at++] = 8F + spoonX;
        buoys[at++] = 8F + spoonZ;
        buoys[at++] = RADIUS;
        for (int slot = 0; slot < 6; slot++) {
            if (inputs[slot].isEmpty() || KitchenIngredients.liquid(inputs[slot])) continue;
            buoys[at++] = 8F + x[slot];
            buoys[at++] = 8F + z[slot];
            buoys[at++] = RADIUS;
        }

        view.node("broth").ifPresent(n -> {
            n.setCurrent(current);
            n.setFloatingObstacles(buoys);
        });
    }

    /**
     * Places one ingredient near {@code (px, pz)}, keeping it clear of the spoon and inside the
     * pot; the push it has received decays over time.
     */
    private void place(int slot, float px, float pz, float delta) {
        // The push halves every 0.35 s, so a displaced ingredient drifts back to its seat.
        float damp = (float) Math.pow(0.5F, delta / 0.35F);
        pushX[slot] *= damp;
        pushZ[slot] *= damp;
        float nx = px + pushX[slot], nz = pz + pushZ[slot];
        // Clamping into the pot can pull a piece back toward the spoon, so the check runs twice.
        for (int pass = 0; pass < 2; pass++) {
            float sx = nx - spoonX, sz = nz - spoonZ;
            float gap = (float) Math.hypot(sx, sz);
            if (gap < 2F * RADIUS) {
                // too close to tell a direction: pick one from the slot
                if (gap < 1e-2F) { sx = Mth.cos(slot + 1) * 1e-2F; sz = Mth.sin(slot + 1) * 1e-2F; gap = 1e-2F; }
                // Moves it along the same line to exactly 2 × RADIUS from the spoon.
                float out = 2F * RADIUS / gap;
                nx = spoonX + sx * out;
                nz = spoonZ + sz * out;
            }
            nx = Mth.clamp(nx, -ROOM, ROOM);
            nz = Mth.clamp(nz, -ROOM, ROOM);
        }
        // Keeping the final offset as push carries it into the next frame, where it decays.
        pushX[slot] = nx - px;
        pushZ[slot] = nz - pz;
        x[slot] = nx;
        z[slot] = nz;
    }

    /** Push ingredient {@code slot} by {@code (dx, dz)}, clamped to the pot. */
    private void shift(int slot, float dx, float dz) {
        float nx = Mth.clamp(x[slot] + dx, -ROOM, ROOM);
        float nz = Mth.clamp(z[slot] + dz, -ROOM, ROOM);
        // Only the movement left after clamping counts as push.
        pushX[slot] += nx - x[slot];
        pushZ[slot] += nz - z[slot];
        x[slot] = nx;
        z[slot] = nz;
    }

}
