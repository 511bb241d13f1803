/*
 * Animates ingredients entering the pot by comparing the station state's six "ingredients" slots
 * each frame with copies of what was last shown. A new or grown stack starts a flight timer per
 * slot, where NaN means idle. Arrivals detected in the same frame are staggered 0.16 apart. A
 * liquid, dissolved or egg ingredient hands off to a pour, crack or shake motion on its hand node
 * once its timer reaches zero. A solid ingredient instead arcs from the cursor point onto its node
 * over 0.4. The opened method seeds the copies without animating them, and frame calls it on first
 * use. After the slots are processed, recover offers a settled sunken ingredient back through the
 * "contents" node.
 */
package ru.obnevio.stirandcharm.client;

import com.pockyl.diegesis.api.client.NodeView;
import com.pockyl.diegesis.api.client.StationView;
import com.pockyl.diegesis.api.scene.Visual;

import java.util.Arrays;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;
import org.joml.Vector3fc;

import ru.obnevio.stirandcharm.KitchenIngredients;

/**
 * Animates ingredients arriving in the pot: liquids are poured, eggs cracked and dissolving ingredients
 * shaken in by a hand, while solid ones fly from the cursor to their place. Ingredients that sank into
 * the broth can be taken back by clicking the pot's contents.
 */
final class PotArrivals {
    /**
     * Copies of each slot as last seen. This array and the three after it are indexed by slot, and
     * the loops assume at least six ingredient items.
     */
    private final ItemStack[] shown = new ItemStack[6];
    /**
     * The running pour, crack or shake motion for each slot, or null when there is none.
     */
    private final KitchenMotions.Motion[] motions = new KitchenMotions.Motion[6];
    /**
     * Flight timer per slot: NaN when idle, negative while waiting for its stagger turn, then
     * increased by dt from zero.
     */
    private final float[] flight = new float[6];
    /**
     * Start point of each slot's arrival, captured when the arrival is detected.
     */
    private final Vector3f[] from = new Vector3f[6];
    /**
     * False until opened has copied the slots, so the first frame does not animate what the pot
     * already holds.
     */
    private boolean initialized;

    PotArrivals() {
        Arrays.fill(shown, ItemStack.EMPTY);
        Arrays.fill(flight, Float.NaN);
    }

    /** Whether an ingredient disappears into the broth instead of staying visible. */
    static boolean sinks(ItemStack s) {
        return KitchenIngredients.liquid(s) || KitchenIngredients.dissolved(s) || KitchenIngredients.egg(s);
    }

    /** Takes the current ingredients as already shown, without animating them. */
    void opened(StationView view) {
        stop();
        ItemStack[] inputs = view.state().getItems("ingredients");
        for (int i = 0; i < 6; i++) {
            // The copy keeps the comparison in frame against the earlier contents.
            shown[i] = inputs[i].copy();
        }
        initialized = true;
    }

    /** Stops all running motions and flights. */
    void stop() {
        for (KitchenMotions.Motion m : motions) {
            if (m != null) {
                m.stop();
            }
        }
        Arrays.fill(motions, null);
        Arrays.fill(flight, Float.NaN);
    }

    /** Advances the arrivals by one frame. */
    void frame(StationView view, float dt, boolean stirring) {
        if (!initialized) {
            opened(view);
        }
        ItemStack[] inputs = view.state().getItems("ingredients");
        // Arrivals starting in the same frame are staggered one after another.
        int stagger = 0;
        for (int i = 0; i < 6; i++) {
            ItemStack stack = inputs[i];
            int index = i;
            // A slot changed: it is an arrival if a different item appeared or the stack grew.
            if (!ItemStack.matches(stack, shown[i])) {
                // Example: 2 apples becoming 3, or apples becoming eggs, counts as an arrival; 3
                // becoming 1, or any stack becoming empty, only resets the slot.
                boolean added = !stack.isEmpty()
                        && (!ItemStack.isSameItemSameComponents(stack, shown[i]) || stack.getCount() > shown[i].getCount());
                if (motions[i] != null) {
                    motions[i].stop();
                }
                motions[i] = null;
                flight[i] = Float.NaN;
                shown[i] = stack.copy();
                if (added) {
                    // The cursor point at height surface plus 9, or the fixed point (13,
                    // surface+9, 8) when the cursor gives none.
                    from[i] = view.cursorOn(PotMotion.surface(view) + 9).orElse(new Vector3f(13, PotMotion.surface(view) + 9, 8));
                    // The first arrival in a frame starts at 0, the second at -0.16 and the third
                    // at -0.32, so they begin in turn as dt accumulates.
                    flight[i] = -stagger++ * 0.16f;
                }
            }
            if (!Float.isNaN(flight[i])) {
                flight[i] += dt;
                // At zero a sinking ingredient's flight ends; if the slot has no hand node, no
                // motion starts.
                if (flight[i] >= 0 && sinks(stack)) {
                    view.node("hand_" + i).ifPresent(hand -> {
                        // The target is z = 7 + index % 3, so slots 0 and 3 share z 7, for
                        // example.
                        Vector3f onto = new Vector3f(9, 0, 7 + index % 3);
                        if (KitchenIngredients.liquid(stack)) {
                            motions[index] = new KitchenMotions.Pour(hand, "pour_" + index, stack, from[index], onto,
                                    () -> PotMotion.surface(view), "broth", 3.8f, -1, ContentFacing.yaw(view))
                                    .lipAtLeast(PotMotion.surface(view) + 3);
                        } else if (KitchenIngredients.egg(stack)) {
                            motions[index] = new KitchenMotions.Crack(hand, view.node("spill_" + index).orElse(hand), stack, from[index],
                                    new Vector3f(4, PotMotion.surface(view) + 1, 8), onto, () -> PotMotion.surface(view),
                                    view.node("broth").orElse(null), 3, 2, true, ContentFacing.yaw(view));
                        } else {
                            motions[index] = new KitchenMotions.Shake(hand, stack, from[index], onto, () -> PotMotion.surface(view),
                                    view.node("broth").orElse(null), 3, -1, ContentFacing.yaw(view));
                        }
                    });
                    flight[i] = Float.NaN;
                } else if (flight[i] >= 0.4f) {
                    flight[i] = Float.NaN;
                    view.node("broth").ifPresent(n -> n.ripple(8, 8, 0.17f));
                } else if (!sinks(stack)) {
                    view.node("ingredient_" + i).ifPresent(n -> {
                        if (flight[index] < 0) {
                            n.setVisible(false);
                            return;
                        }
                        n.setVisible(true);
                        float k = KitchenMotions.out(flight[index] / 0.4f);
                        Vector3f end = n.sceneMatrix().getTranslation(new Vector3f());
                        Vector3f at = new Vector3f(from[index]).lerp(end, k).add(0, 4 * (float) Math.sin(k * Math.PI), 0);
                        Vector3fc base = n.definition().transform().pos();
                        // moveTo takes an offset from the node's defined position, so that
                        // position is subtracted from the target.
                        n.moveTo(at.x - base.x(), at.y - base.y(), at.z - base.z(), 0);
                    });
                }
            }
            // A motion's frame returning false means it has finished, which frees the slot.
            if (motions[i] != null && !motions[i].frame(view, dt)) {
                motions[i] = null;
            }
            // A sinking ingredient's node is always hidden and disabled; a solid one can be
            // clicked only while the view is focused, the slot is filled and it is not flying.
            if (sinks(stack)) {
                view.node("ingredient_" + i).ifPresent(n -> {
                    n.setVisible(false);
                    n.setEnabled(false);
                });
            } else {
                view.node("ingredient_" + i).ifPresent(n -> n.setEnabled(view.isFocused() && !stack.isEmpty() && Float.isNaN(flight[index])));
            }
        }
        recover(view, stirring);
    }

    /** Lets the player take back a sunken ingredient by clicking the pot's contents, with a preview of
     *  the offered item at the cursor. */
    private void recover(StationView view, boolean stirring) {
        LocalPlayer player = Minecraft.getInstance().player;
        ItemStack recover = ItemStack.EMPTY;
        for (int i = 0; i < 6; i++) {
            // Only sunken ingredients with no motion or flight left qualify; when several do, the
            // highest slot wins.
            if (!shown[i].isEmpty() && sinks(shown[i]) && motions[i] == null && Float.isNaN(flight[i])) {
                recover = shown[i];
            }
        }
        // Offered only while focused, not stirring, with nothing on the cursor, an empty result
        // slot and something to recover.
        boolean on = view.isFocused() && !stirring && player != null && player.inventoryMenu.getCarried().isEmpty()
                && view.state().getItems("result")[0].isEmpty() && !recover.isEmpty();
        float y = PotMotion.surface(view);
        view.node("contents").ifPresent(n -> {
            n.setVisible(on);
            n.setEnabled(on);
            // The "contents" node sits at surface + HEAPED_LIFT minus 8.65 for a station type path
            // of "candlelight_pot", or minus 7.15 otherwise.
            n.moveTo(0, y + HEAPED_LIFT - (view.type().id().getPath().equals("candlelight_pot") ? 8.65f : 7.15f), 0, 0);
        });
        // The preview follows the cursor just above the surface.
        Optional<Vector3f> point = view.cursorOn(y + 1.5f);
        ItemStack offered = recover;
        view.node("recover_preview").ifPresent(n -> {
            boolean hover = view.node("contents").map(NodeView::isHovered).orElse(false);
            n.setVisible(on && hover && point.isPresent());
            if (!on || !hover || point.isEmpty()) {
                return;
            }
            // Shows the container item that KitchenMotions gives for the ingredient if there is
            // one, otherwise the ingredient's own item.
            Item item = KitchenMotions.containerOf(offered).orElse(offered.getItem());
            n.setVisual(Visual.ofItem(item).withAnchor(new Vector3f(8, 8, 8)));
            n.setTint(0x8CFFFFFF);
            n.scaleTo(0.3f, 0);
            // The 8 subtracted on each axis matches the (8, 8, 8) anchor given to the visual.
            n.moveTo(point.get().x - 8, y + 1.5f - 8, point.get().z - 8, 0);
            ContentFacing.turn(view, n);
        });
    }

    private static final float HEAPED_LIFT = 0.03f;
}
