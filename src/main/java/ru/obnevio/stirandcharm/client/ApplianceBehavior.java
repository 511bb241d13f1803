/*
 * Drives the client side of a cooking appliance station. When the scene is ready it hands painters
 * for the recipe book, the result badge and the roaster lid to scene nodes. Every frame it then
 * shows, enables and moves nodes from the appliance kind, the player's focus and the station
 * state. Input from onEvent and onItemClick goes to the serving gesture first, and is otherwise
 * turned into named actions sent to the station. A crank stroke only sets flags, which tick reads
 * to send pointer samples. The result badge exists only after onSceneReady, so until then the
 * result node stays hidden and state changes are ignored.
 */
package ru.obnevio.stirandcharm.client;

import com.pockyl.diegesis.api.client.StationBehavior;
import com.pockyl.diegesis.api.client.StationView;
import com.pockyl.diegesis.api.event.SceneEvent;
import com.pockyl.diegesis.api.state.StationState;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.satisfy.farm_and_charm.core.block.RoasterBlock;

import ru.obnevio.stirandcharm.Appliance;
import ru.obnevio.stirandcharm.RoasterLid;

final class ApplianceBehavior implements StationBehavior {
    private final Appliance kind;
    private final RecipeBook book;
    private final ApplianceCookbook source;
    private ResultBadge result;
    private final ServingGesture serving = new ServingGesture("collect", 7f);
    /**
     * cranking is true while the crank handle is held, or after a quick tap has pinned it. pinned
     * keeps the crank turning hands-free until the next stroke ends or the station closes.
     */
    private boolean cranking, pinned;
    private final HandMotion hand = new HandMotion();
    /**
     * Lid rotation in degrees. It eases toward 105 when the lid is open and toward 0 when it is
     * closed.
     */
    private float lidAngle;
    /**
     * start holds System.nanoTime of the last crank press. sent holds the game time of the last
     * crank action, and MIN_VALUE means none has been sent, so the first action goes out without
     * the subtraction in tick.
     */
    private long start, sent = Long.MIN_VALUE;
    /**
     * The book and the result badge are built over the same cookbook source, so they judge recipes
     * the same way.
     */
    ApplianceBehavior(Appliance kind) { this.kind = kind; this.source = new ApplianceCookbook(kind); this.book = new RecipeBook(source); }
    @Override public void onEffect(StationView view, ResourceLocation id, String node, CompoundTag data) { ClientDelivery.effect(view, id, data); serving.effect(view, id, data); }
    @Override public void onSceneReady(StationView view) {
        view.node("book_open").ifPresent(node -> node.setPainter(book));
        result = new ResultBadge(view, kind, source);
        view.node("result").ifPresent(node -> node.setPainter(result));
        if (kind == Appliance.ROASTER) TrayFood.frame(view);
        ApproachCamera.open(view);
        // Lid painters are installed only when the block state carries the OPEN property. lidAngle
        // is set straight to the current state, so an already open lid does not swing open when
        // the scene appears.
        if (kind == Appliance.ROASTER && view.level().getBlockState(view.pos()).hasProperty(RoasterLid.OPEN)) {
            view.node("roaster_body").ifPresent(node -> node.setPainter(new RoasterBody(view, false)));
            view.node("lid").ifPresent(node -> node.setPainter(new RoasterBody(view, true)));
            lidAngle = view.level().getBlockState(view.pos()).getValue(RoasterLid.OPEN) ? 105f : 0f;
        }
    }
    @Override public void onOpen(StationView view) { view.setInventoryFilter(null); ApproachCamera.open(view); book.opened(view); }
    /**
     * Both crank flags are dropped on close, so a pinned crank stops sending actions once the
     * station is left.
     */
    @Override public void onClose(StationView view) { cranking = false; pinned = false; book.shut(view); }
    @Override public void onStateChanged(StationView view, StationState.Changes changes) { if (result != null) result.refresh(); }
    @Override public void tick(StationView view) {
        long now = view.level().getGameTime();
        // Crank samples are sent at most once every two game ticks, and only while focused. For
        // example, with sent at 100, nothing goes at 101 and the next action goes at 102.
        if (cranking && view.isFocused() && (sent == Long.MIN_VALUE || now - sent >= 2)) {
            float[] pointer = hand.sample();
            float x = pointer[0], z = pointer[1];
            CompoundTag data = new CompoundTag(); data.putFloat("x", x); data.putFloat("z", z); view.sendAction("crank", data); sent = now;
        }
    }
    @Override public void frame(StationView view, float dt) {
        ClientDelivery.frame(view, dt);
        view.setCarriedHidden(false);
        // The result node is visible only while focused and once the badge reports a meal. It is
        // enabled only on the stove.
        view.node("result").ifPresent(node -> { node.setVisible(view.isFocused() && result != null && result.hasMeal()); node.setEnabled(kind == Appliance.STOVE && view.isFocused()); });
        view.node("fuel").ifPresent(node -> { node.setVisible(view.isFocused()); node.setEnabled(view.isFocused()); node.setOnTop(true); });
        view.node("fire").ifPresent(node -> { node.setVisible(view.isFocused()); node.setEnabled(view.isFocused()); node.setOnTop(true); });
        if (kind == Appliance.ROASTER) TrayFood.frame(view);
        if (kind == Appliance.ROASTER && view.level().getBlockState(view.pos()).hasProperty(RoasterLid.OPEN)) {
            view.node("roaster_body").ifPresent(node -> node.setVisible(view.isInUse()));
            boolean open = view.state().getControl("lid_open") > 0.5f;
            // Exponential easing by the factor 1 - e^(-12·dt), with dt capped at 0.1 s. With dt
            // 0.05, a lid at 0 opening toward 105 moves about 47 degrees. A long stall moves it at
            // most about 70% of the remaining gap.
            lidAngle += ((open ? 105 : 0) - lidAngle) * (1 - (float) Math.exp(-Math.min(dt, 0.1f) * 12));
            // A closed lid wobbles by up to 0.35 degrees only while progress and heated are both
            // above zero.
            float shake = !open && view.state().getControl("progress") > 0 && view.state().getControl("heated") > 0 ? (float) Math.sin(view.age() * 18f) * 0.35f : 0f;
            view.node("lid").ifPresent(node -> { node.setVisible(view.isInUse()); node.rotateTo(lidAngle + shake, 0, 0, 0); });
            // On a hanging roaster, the lid, the ingredient nodes, the mouth and the cooked food
            // are all moved up by 2 so they line up with the raised body.
            boolean hanging = view.level().getBlockState(view.pos()).getValue(RoasterBlock.HANGING);
            view.node("lid").ifPresent(node -> node.moveTo(0, hanging ? 2 : 0, 0, 0));
            for (int i = 0; i < 6; i++) {
                int slot = i;
                // An ingredient node shows only while the result slot is empty. It becomes visible
                // once the lid is past 40 degrees, but is clickable as soon as the lid is open.
                boolean present = !view.state().getItems("ingredients")[slot].isEmpty() && view.state().getItems("result")[0].isEmpty();
                view.node("ingredient_" + i).ifPresent(node -> { node.moveTo(0, hanging ? 2 : 0, 0, 0); node.setVisible(open && lidAngle > 40 && present); node.setEnabled(open && present); });
            }
            view.node("mouth").ifPresent(node -> { node.setVisible(open); node.setEnabled(open); node.moveTo(0, hanging ? 2 : 0, 0, 0); });
            view.node("cooked_food").ifPresent(node -> { node.setVisible(open && lidAngle > 40 && !view.state().getItems("result")[0].isEmpty()); node.moveTo(0, hanging ? 2 : 0, 0, 0); });
        } else if (kind == Appliance.STOVE) {
            for (int i = 0; i < 3; i++) view.node("ingredient_" + i).ifPresent(node -> { node.setVisible(view.isFocused()); node.setEnabled(view.isFocused()); node.setOnTop(true); });
        }
        serving.frame(view, kind == Appliance.ROASTER && !view.state().getItems("result")[0].isEmpty(), view.state().getControl("lid_open") < 0.5f && view.level().getBlockState(view.pos()).hasProperty(RoasterLid.OPEN));
        book.frame(view, dt);
    }
    @Override public void onEvent(StationView view, SceneEvent event) {
        // The serving gesture gets first claim on every event, and a consumed event goes no
        // further.
        if (serving.event(view, event)) return;
        if (event instanceof SceneEvent.Stroke s && s.node().equals("crank_handle") && s.button() == 0) {
            if (s.phase() == SceneEvent.Stroke.Phase.START) { cranking = true; if (!pinned) hand.grab(false); start = System.nanoTime(); }
            // A press released within 250 ms (250,000,000 ns) counts as a tap: it pins the crank
            // and holds the stroke. Any later release, or a long press, stops cranking and unpins.
            // A new press while pinned does not grab the hand again.
            if (s.phase() == SceneEvent.Stroke.Phase.END) if (!pinned && System.nanoTime() - start < 250_000_000) { pinned = true; view.holdStroke(); } else { cranking = false; pinned = false; }
        } else if (event instanceof SceneEvent.Click c) {
            if (c.node().equals("book_open") && c.button() == 0) book.click(view);
            // Right button (1) sends "extinguish", and any other button sends "ignite".
            if (c.node().equals("fire")) view.sendAction(c.button() == 1 ? "extinguish" : "ignite", new CompoundTag());
            if (kind == Appliance.ROASTER && c.node().equals("lid") && c.button() == 0) view.sendAction("lid", new CompoundTag());
            if (kind == Appliance.ROASTER && c.node().equals("result")) collect(view, c.button());
        }
    }
    @Override public boolean onItemClick(StationView view, String node, ItemStack carried, int button, boolean shift) {
        if (serving.item(view, node, carried, shift)) return true;
        // Holding a vessel turns a plain click into a single-item collect.
        if (kind == Appliance.ROASTER && node.equals("result")) { collect(view, button, Vessels.holds(view, carried), shift); return true; }
        if (kind == Appliance.ROASTER && (node.equals("mouth") || node.startsWith("ingredient_"))) {
            // A carried recipe ingredient returns false, so this method does not consume the
            // click.
            if (kind.recipes(view.level()).stream().anyMatch(h -> h.value().getIngredients().stream().anyMatch(i -> i.test(carried)))) return false;
            // Only a carried item equal to some recipe's non-empty dish goes on to a "serve"
            // action. Right click serves one.
            if (kind.recipes(view.level()).stream().map(h -> kind.dish(h.value())).noneMatch(d -> !d.isEmpty() && d.is(carried.getItem()))) return false;
            CompoundTag data = new CompoundTag(); data.putBoolean("one", button == 1); view.sendAction("serve", data); return true;
        }
        return false;
    }
    private void collect(StationView view, int button) { boolean all = Screen.hasShiftDown(); collect(view, button, false, all); }
    /**
     * "one" is set when not collecting all and either a vessel is held or the right button was
     * used, and "inventory" equals all. A right click without shift gives one=true,
     * inventory=false. With shift it gives one=false, inventory=true.
     */
    private void collect(StationView view, int button, boolean vessel, boolean all) { CompoundTag d = new CompoundTag(); d.putBoolean("one", !all && (vessel || button == 1)); d.putBoolean("inventory", all); view.sendAction("collect", d); }
}
