/*
 * Paints the native cooking block's model in the station and copies the open menu's cooking
 * progress and burning flag into the station state every frame. Once the scene is ready, the
 * cooking pot gets its body and spoon painted by PotBody, and the roaster gets its body and an
 * opened lid painted by RoasterBody. Any other block name is treated as a stove. The result badge
 * is also built then; it is refreshed on state changes and shown only while the view is focused
 * and it holds a meal. Soup and spoon animation run only for the cooking pot.
 */
package ru.obnevio.stirandcharm.client;

import com.pockyl.diegesis.api.client.MenuAccess;
import com.pockyl.diegesis.api.client.StationBehavior;
import com.pockyl.diegesis.api.client.StationView;
import com.pockyl.diegesis.api.state.StationState;
import com.pockyl.diegesis.api.state.TankContents;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.satisfy.farm_and_charm.client.gui.handler.CookingPotGuiHandler;
import net.satisfy.farm_and_charm.client.gui.handler.RoasterGuiHandler;
import net.satisfy.farm_and_charm.client.gui.handler.StoveGuiHandler;

import ru.obnevio.stirandcharm.Appliance;
import ru.obnevio.stirandcharm.StirAndCharm;

/** Drives a native cooking block in its station: paints its model, mirrors the menu's progress and heat,
 *  shows the result badge and, for the cooking pot, animates the soup and the spoon. */
final class NativeCookingBehavior implements StationBehavior {
    /**
     * The block name passed in by the caller: "cooking_pot" and "roaster" pick their own painters,
     * and every other value is handled as a stove.
     */
    private final String block;
    private final SoupAppearance soup = new SoupAppearance();
    private final PotMotion spoon = new PotMotion();
    /**
     * Stays null until onSceneReady runs, which is why onStateChanged and frame both check it
     * before use.
     */
    private ResultBadge badge;

    NativeCookingBehavior(String block) { this.block = block; }

    @Override
    public void onSceneReady(StationView view) {
        if (block.equals("cooking_pot")) {
            view.node("pot_body").ifPresent(n -> n.setPainter(new PotBody(view, false)));
            view.node("spoon").ifPresent(n -> n.setPainter(new PotBody(view, true)));
        } else if (block.equals("roaster")) {
            view.node("roaster_body").ifPresent(n -> n.setPainter(new RoasterBody(view, false)));
            // The lid is painted on a node of its own and rotated with 105 as the first argument
            // of rotateTo.
            view.node("lid").ifPresent(n -> { n.setPainter(new RoasterBody(view, true)); n.rotateTo(105f, 0, 0, 0); });
        }
        // The cooking pot's badge has no appliance; any block other than the roaster gets the
        // STOVE appliance, together with a cookbook for that same appliance.
        badge = block.equals("cooking_pot") ? new ResultBadge(view, false) : new ResultBadge(view, block.equals("roaster") ? Appliance.ROASTER : Appliance.STOVE, new ApplianceCookbook(block.equals("roaster") ? Appliance.ROASTER : Appliance.STOVE));
        view.node("native_badge").ifPresent(n -> n.setPainter(badge));
        ApproachCamera.open(view);
    }

    @Override
    public void onStateChanged(StationView view, StationState.Changes changes) {
        if (badge != null) {
            badge.refresh();
        }
    }

    @Override
    public void frame(StationView view, float dt) {
        MenuAccess access = view.menu();
        if (access == null) {
            return;
        }
        AbstractContainerMenu menu = access.handle();
        float progress = 0;
        boolean heat = false;
        if (menu instanceof CookingPotGuiHandler cookingPot) {
            // Example: a scaled progress of 0 or 1 gives 0, 51 gives 0.5 and 100 gives 0.99,
            // because one is subtracted and the result is floored at zero.
            progress = Math.max(0, cookingPot.getScaledProgress(100) - 1) / 100f;
            heat = cookingPot.isBeingBurned();
        } else if (menu instanceof RoasterGuiHandler roaster) {
            progress = Math.max(0, roaster.getScaledProgress(100) - 1) / 100f;
            heat = roaster.isBeingBurned();
        } else if (menu instanceof StoveGuiHandler stove) {
            // The stove reads raw menu property 2 over 240, so 120 gives 0.5, and anything above
            // 240 is clamped to 1 below; property 0 above zero counts as heated.
            progress = stove.propertyDelegate.get(2) / 240f;
            heat = stove.propertyDelegate.get(0) > 0;
        }
        // If the menu is none of the three handlers, progress 0 and heated 0 are written.
        view.state().setControl("progress", Math.clamp(progress, 0, 1));
        view.state().setControl("heated", heat ? 1f : 0f);
        // The broth tank is set each frame to soup at a fixed 58, whatever the menu holds.
        view.state().setTank("broth", TankContents.of(StirAndCharm.id("soup"), 58));
        view.node("native_badge").ifPresent(n -> n.setVisible(view.isFocused() && badge != null && badge.hasMeal()));
        if (block.equals("cooking_pot")) {
            soup.refresh(view);
            soup.frame(view, dt);
            spoon.frame(view, dt, false);
        }
    }
}
