/*
 * Drives serving at a station. frame runs each rendered frame: it works out whether serving is
 * ready, shows or hides the serve_area plane and floats a translucent copy of a vessel from the
 * player's inventory under the pointer. event and item turn a left click on serve_area, or a
 * vessel brought onto a station node, into a server action through collect, but only while the
 * last frame left ready set. effect starts a Dip motion on the arrival node when a "served" pulse
 * arrives. The following frames advance that dip, and while a dip for the local player plays in a
 * focused view they hide the serve controls.
 */
package ru.obnevio.stirandcharm.client;

import com.pockyl.diegesis.api.client.StationView;
import com.pockyl.diegesis.api.event.SceneEvent;
import com.pockyl.diegesis.api.scene.Visual;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;

import ru.obnevio.stirandcharm.StirAndCharm;

/**
 * Serving from a station: the serve plane shown while a dish is ready, the player's vessel
 * following the pointer, the collect click (shift collects everything), and the serve dip
 * played when the server reports a meal served.
 */
final class ServingGesture {
    private final String action;
    private final float height;

    /**
     * Set by the last frame; event and item do nothing while it is false.
     */
    private boolean ready;
    /**
     * The item currently on offer_vessel, so setVisual is only called when the offered item
     * changes.
     */
    private Item shown;

    private KitchenMotions.Motion dip;
    private boolean localDip;
    /**
     * Zero until the first frame, which then runs with a dt of zero.
     */
    private long frameNanos;

    ServingGesture(String action, float height) {
        this.action = action;
        this.height = height;
    }

    /** Per rendered frame: the one vessel following the pointer, the serve plane standing up. */
    void frame(StationView view, boolean ready, boolean transferHeld) {
        long nanos = System.nanoTime();
        // dt is capped at 0.1 s, so a 2 s stall between frames advances the dip by only 0.1 s.
        float dt = frameNanos == 0 ? 0 : Math.min(0.1f, (nanos - frameNanos) / 1.0E9f);
        frameNanos = nanos;

        if (dip != null) {
            // Motion.frame returning false ends the dip; the field is cleared and the frame
            // continues as usual.
            if (!dip.frame(view, dt)) {
                dip = null;
            } else if (localDip && view.isFocused()) {
                // while the local dip plays, the carried stack, the offered vessel and the
                // serve plane are out of the way
                view.setCarriedHidden(true);
                view.node("offer_vessel").ifPresent(vessel -> vessel.setVisible(false));
                view.node("serve_area").ifPresent(area -> area.setEnabled(false));
                // Forcing ready off makes clicks and dropped vessels be ignored until the dip
                // ends, and the return skips the plane and vessel updates below.
                this.ready = false;
                return;
            }
        }

        // Liquid surface height in station coordinates: pots ask PotMotion for the current level,
        // the other known types use fixed heights, and any other type falls back to the
        // constructor's height.
        float surface = switch (view.type().id().getPath()) {
            case "cooking_pot", "candlelight_pot" -> PotMotion.surface(view);
            case "cutting_board" -> 2.5f;
            case "roaster" -> 4.2f;
            case "candlelight_pan" -> 3.3f;
            case "jam_pot" -> 7.1f;
            default -> height;
        };

        // No ready dish, an unfocused view or a held transfer each keeps the plane hidden and
        // disabled.
        this.ready = ready && view.isFocused() && !transferHeld;
        view.node("serve_area").ifPresent(plane -> {
            plane.setVisible(this.ready);
            plane.setEnabled(this.ready);
        });

        // In pots the plane follows the liquid: a cooking_pot surface of 10 puts it at 10 + 0.35 -
        // 7.6 = 2.75.
        if (view.type().id().getPath().equals("cooking_pot") || view.type().id().getPath().equals("candlelight_pot"))
            view.node("serve_area").ifPresent(plane -> plane.moveTo(
                    0, surface + 0.35f - (view.type().id().getPath().equals("candlelight_pot") ? 9.2f : 7.6f), 0, 0));

        LocalPlayer player = Minecraft.getInstance().player;
        ItemStack vessel = ItemStack.EMPTY;
        // Only searched when nothing is carried on the cursor: the selected slot wins, otherwise
        // the first holding slot among 0 to 35.
        if (player != null && this.ready && player.inventoryMenu.getCarried().isEmpty()) {
            int selected = player.getInventory().selected;
            if (Vessels.holds(view, player.getInventory().getItem(selected)))
                vessel = player.getInventory().getItem(selected);
            else for (int i = 0; i < 36; i++)
                if (Vessels.holds(view, player.getInventory().getItem(i))) {
                    vessel = player.getInventory().getItem(i);
                    break;
                }
        }

        // The pointer on the plane 1.5 above the surface counts only inside a 10 by 10 square
        // around the centre (8, 8); x = 13.2 is rejected.
        Optional<Vector3f> point = view.cursorOn(surface + 1.5f)
                .filter(p -> Math.abs(p.x - 8) < 5 && Math.abs(p.z - 8) < 5);
        ItemStack offered = vessel;
        view.node("offer_vessel").ifPresent(node -> {
            node.setVisible(!offered.isEmpty() && point.isPresent());
            if (offered.isEmpty() || point.isEmpty()) return;

            if (shown != offered.getItem()) {
                shown = offered.getItem();
                node.setVisual(Visual.ofItem(shown).withAnchor(new Vector3f(8, 8, 8)));
            }
            node.setTint(0x8CFFFFFF);
            node.scaleTo(0.23f, 0);
            // The cursor point is turned into offsets from (8, 8, 8).
            node.moveTo(point.get().x - 8, surface + 1.5f - 8, point.get().z - 8, 0);
            ContentFacing.turn(view, node);
        });
    }

    boolean event(StationView view, SceneEvent event) {
        // Only a left click on serve_area is consumed, and only while ready; holding shift
        // collects everything.
        if (!ready || !(event instanceof SceneEvent.Click click) || click.button() != 0
                || !click.node().equals("serve_area")) return false;
        collect(view, Screen.hasShiftDown());
        return true;
    }

    /** A vessel stack brought onto one of the station's nodes collects the meal. */
    boolean item(StationView view, String node, ItemStack stack, boolean everything) {
        if (!ready || !(node.equals("serve_area") || node.equals("mouth")
                || node.startsWith("ingredient_") || node.equals("surface")) || !Vessels.holds(view, stack))
            return false;
        collect(view, everything);
        return true;
    }

    private void collect(StationView view, boolean everything) {
        CompoundTag data = new CompoundTag();
        // With everything false the flags are one = true and inventory = all = false; with
        // everything true they flip.
        data.putBoolean("one", !everything);
        data.putBoolean("inventory", everything);
        data.putBoolean("all", everything);
        view.sendAction(action, data);
    }

    /** The effect pulse: the serve dip, off the meal shown, into the vessel following the pointer. */
    void effect(StationView view, ResourceLocation what, CompoundTag data) {
        if (!what.equals(StirAndCharm.id("served")))
            return;

        LocalPlayer player = Minecraft.getInstance().player;
        // The dip counts as local when the view is focused and the pulse names this player or
        // names nobody.
        localDip = view.isFocused() && player != null
                && (!data.hasUUID("player") || data.getUUID("player").equals(player.getUUID()));
        ItemStack meal = ItemStack.parseOptional(view.level().registryAccess(), data.getCompound("meal"));
        // Without a meal no dip starts, though localDip has already been updated.
        if (meal.isEmpty()) return;

        ItemStack vessel = ItemStack.parseOptional(view.level().registryAccess(),
                data.getCompound("vessel"));
        // Unlike frame, only pots take a liquid-based height here; every other type uses height.
        float surface = switch (view.type().id().getPath()) {
            case "cooking_pot", "candlelight_pot" -> PotMotion.surface(view);
            default -> height;
        };

        // A local dip starts at the pointer, or at the centre if the pointer misses the plane;
        // other players' dips always start at the centre.
        Vector3f at = localDip
                ? view.cursorOn(surface + 1.5f).orElse(new Vector3f(8, surface + 1.5f, 8))
                : new Vector3f(8, surface + 1.5f, 8);

        view.node("arrival").ifPresent(node -> {
            // A running dip is stopped before it is replaced.
            if (dip != null) dip.stop();
            KitchenMotions.showItem(node, (vessel.isEmpty() ? meal : vessel).getItem(), 3, -1);
            dip = new KitchenMotions.Dip(node, meal.getItem(), at,
                    new Vector3f(8, 8, 8), new Vector3f(at).add(0, 8, 9),
                    () -> surface, view.node("broth").orElse(null), 0.375f, 3,
                    0xA0D9C49A, () -> {
            });
        });
    }
}
