/*
 * Drives one client-side kitchen station in two variants chosen by the bowl flag: a pot when false
 * and a bowl when true. Scene setup attaches painters, and every state change refreshes ingredient
 * visibility, the soup and the result badge. Stroke events on the stir handle set the stirring and
 * pinned flags. The tick reads those flags to send throttled "stir" points, frames read them to
 * gate nodes and motion, and closing clears them. Clicks and item clicks become "collect",
 * "take_liquid" or "serve" actions, and the serving gesture gets the first chance at each event.
 */
package ru.obnevio.stirandcharm.client;

import com.pockyl.diegesis.api.client.StationBehavior;
import com.pockyl.diegesis.api.client.StationView;
import com.pockyl.diegesis.api.event.SceneEvent;
import com.pockyl.diegesis.api.state.StationState;

import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;

import ru.obnevio.stirandcharm.KitchenIngredients;
import ru.obnevio.stirandcharm.KitchenRecipes;

public final class KitchenBehavior implements StationBehavior {
    private final boolean bowl;
    private final RecipeBook book;
    private final ServingGesture serving;
    /**
     * Only the pot variant drives arrivals; the bowl variant never opens or frames them.
     */
    private final PotArrivals arrivals = new PotArrivals();
    private final SoupAppearance soup = new SoupAppearance();
    /**
     * Created in onSceneReady and null until then, so frame and apply check it before use.
     */
    private ResultBadge result;
    private boolean stirring;
    /**
     * Set by a quick click so stirring continues without holding the button. The next stroke's end
     * clears it.
     */
    private boolean pinned;
    private final HandMotion hand = new HandMotion();
    private final PotMotion potMotion = new PotMotion();
    /**
     * Timestamp from System.nanoTime at stroke start, used to tell a quick click from a held drag.
     */
    private long start;
    /**
     * Game time of the last stir packet. MIN_VALUE means none was sent yet, so the first packet is
     * not throttled.
     */
    private long lastSent = Long.MIN_VALUE;

    public KitchenBehavior(boolean bowl) {
        this.bowl = bowl;
        this.serving = new ServingGesture("collect", bowl ? 8f : 7.25f);
        this.book = new RecipeBook(new FarmCookbook(bowl));
    }

    @Override
    public void onEffect(StationView view, ResourceLocation type, String node, CompoundTag data) {
        ClientDelivery.effect(view, type, data);
        serving.effect(view, type, data);
    }

    @Override
    public void onSceneReady(StationView view) {
        view.node("book_open").ifPresent(n -> n.setPainter(book));
        result = new ResultBadge(view, bowl);
        view.node("result").ifPresent(n -> n.setPainter(result));
        if (!bowl) {
            view.node("pot_body").ifPresent(n -> n.setPainter(new PotBody(view, false)));
            view.node("spoon").ifPresent(n -> n.setPainter(new PotBody(view, true)));
            view.node("contents").ifPresent(n -> n.setTooltip(Component.translatable("handson_farm_charm.pot_contents")));
        }
        // Runs after the result badge exists, so the first refresh reaches it.
        apply(view);
        if (!bowl) ApproachCamera.open(view);
    }

    @Override
    public void onOpen(StationView view) {
        book.opened(view);
        if (!bowl) arrivals.opened(view);
        view.setInventoryFilter(null);
    }

    @Override
    public void onClose(StationView view) {
        // Both flags are cleared so a reopened station does not resume stirring from an unfinished
        // or pinned stroke.
        stirring = false;
        pinned = false;
        arrivals.stop();
        book.shut(view);
    }

    @Override
    public void onStateChanged(StationView view, StationState.Changes changes) {
        apply(view);
    }

    @Override
    public void tick(StationView view) {
        // Sends at most one packet per game tick, and only while stirring with the station
        // focused.
        if (!stirring || !view.isFocused() || view.level().getGameTime() == lastSent) return;
        // Throttle: at most one stir packet every two game ticks.
        if (lastSent != Long.MIN_VALUE && view.level().getGameTime() - lastSent < 2) return;
        float[] point = bowl ? hand.sample() : PotMotion.point(view);
        // A null point sends nothing and leaves lastSent unchanged, so the next tick tries again.
        if (point == null) return;
        float x = point[0];
        float z = point[1];
        CompoundTag data = new CompoundTag();
        data.putFloat("x", x);
        data.putFloat("z", z);
        view.sendAction("stir", data);
        lastSent = view.level().getGameTime();
    }

    @Override
    public void frame(StationView view, float partialTick) {
        ClientDelivery.frame(view, partialTick);
        view.setCarriedHidden(false);
        view.node("stir_handle").ifPresent(n -> n.setEnabled(view.isFocused()));
        view.node("mouth").ifPresent(n -> n.setEnabled(view.isFocused()));
        view.node("result").ifPresent(n -> {
            n.setVisible(view.isFocused() && result != null && result.hasMeal());
            n.setEnabled(false);
        });
        if (!bowl) {
            view.node("pot_body").ifPresent(n -> n.setVisible(view.isInUse()));
            // The contents node is enabled only under the same conditions the right-click
            // "take_liquid" handler needs: focused, a liquid in some ingredient slot, and not
            // stirring.
            boolean poured = Arrays.stream(view.state().getItems("ingredients"))
                    .anyMatch(KitchenIngredients::liquid);
            view.node("contents").ifPresent(n -> n.setEnabled(view.isFocused() && poured && !stirring));
            soup.frame(view, partialTick);
            potMotion.frame(view, partialTick, stirring && view.isFocused());
            arrivals.frame(view, partialTick, stirring);
        }
        // The gesture is told whether result slot 0 holds anything.
        serving.frame(view, !view.state().getItems("result")[0].isEmpty(), stirring);
        if (bowl) {
            view.node("cooked_food").ifPresent(n -> {
                ItemStack meal = view.state().getItems("result")[0];
                // A null build means the meal has no tray shape, so the node stays hidden.
                TrayFood.Built built = TrayFood.build(meal);
                n.setVisible(view.isInUse() && built != null);
                if (built != null) {
                    n.setShape(built.shape(), built.texture());
                    ContentFacing.turn(view, n);
                }
            });
        }
        book.frame(view, partialTick);
    }

    @Override
    public void onEvent(StationView view, SceneEvent event) {
        // An event consumed by the serving gesture goes no further.
        if (serving.event(view, event)) return;
        if (event instanceof SceneEvent.Stroke stroke && stroke.node().equals("stir_handle") && stroke.button() == 0) {
            if (stroke.phase() == SceneEvent.Stroke.Phase.START) {
                stirring = true;
                // A pinned stir is already holding the hand, so a new stroke does not grab it
                // again.
                if (!pinned) hand.grab(true);
                start = System.nanoTime();
            }
            if (stroke.phase() == SceneEvent.Stroke.Phase.END) {
                // 250_000_000 ns is 250 ms. A 100 ms press pins, while a 400 ms drag ends
                // stirring. When pinned, the next stroke's end always takes the else branch and
                // clears both flags.
                if (!pinned && System.nanoTime() - start < 250_000_000L) {
                    // Quick click: keep stirring until the next stroke releases it.
                    pinned = true;
                    view.holdStroke();
                } else {
                    stirring = false;
                    pinned = false;
                }
            }
        } else if (event instanceof SceneEvent.Click click) {
            if (click.node().equals("book_open") && click.button() == 0) {
                book.click(view);
            } else if (click.node().equals("result") && !bowl) {
                collect(view, click.button());
            } else if (!bowl && click.node().equals("contents") && click.button() == 1
                    && !stirring && Minecraft.getInstance().player.inventoryMenu.getCarried().isEmpty()) {
                view.sendAction("take_liquid", new CompoundTag());
            }
        }
    }

    @Override
    public boolean onItemClick(StationView view, String node, ItemStack carried, int button, boolean shift) {
        // Item clicks also go to the serving gesture first.
        if (serving.item(view, node, carried, shift)) return true;
        if (!bowl && node.equals("result")) {
            collect(view, button, Vessels.holds(view, carried), shift);
            return true;
        }
        if (!bowl && (node.equals("mouth") || node.startsWith("ingredient_"))) {
            // Ingredients fall through to normal insertion; known dishes are served.
            List<? extends RecipeHolder<?>> recipes = KitchenRecipes.all(view.level(), false);
            // The ingredient test runs first, so an item that is both an ingredient and a dish is
            // inserted rather than served.
            if (recipes.stream().anyMatch(h -> h.value().getIngredients().stream().anyMatch(i -> i.test(carried)))) {
                return false;
            }
            // An item that is no recipe's dish falls through to normal handling. Empty dishes
            // never match.
            if (recipes.stream().map(h -> KitchenRecipes.dish(h.value()))
                    .noneMatch(d -> !d.isEmpty() && d.is(carried.getItem()))) return false;
            CompoundTag data = new CompoundTag();
            // A right click (button 1) serves one.
            data.putBoolean("one", button == 1);
            view.sendAction("serve", data);
            return true;
        }
        return false;
    }

    private void collect(StationView view, int button) {
        // Plain clicks carry no item, so shift is read from the keyboard here.
        boolean shift = Screen.hasShiftDown();
        collect(view, button, false, shift);
    }

    // Shift sends the result to the inventory; otherwise a vessel or right
    // click takes one.
    private void collect(StationView view, int button, boolean vessel, boolean shift) {
        CompoundTag data = new CompoundTag();
        // Traced: shift gives one=false and inventory=true. Left click without a vessel gives both
        // false. Right click, or any click with a vessel, gives one=true.
        data.putBoolean("one", !shift && (vessel || button == 1));
        data.putBoolean("inventory", shift);
        view.sendAction("collect", data);
    }

    private void apply(StationView view) {
        if (!bowl) {
            soup.refresh(view);
            // Show each non-liquid ingredient on its own node.
            ItemStack[] inputs = view.state().getItems("ingredients");
            // Covers every ingredient slot by index. An empty or liquid stack hides node
            // "ingredient_i", and a slot with no matching node is skipped.
            for (int i = 0; i < inputs.length; i++) {
                ItemStack stack = inputs[i];
                view.node("ingredient_" + i).ifPresent(n ->
                        n.setVisible(!stack.isEmpty() && !KitchenIngredients.liquid(stack)));
            }
        }
        // A state change before the scene is ready only refreshes the soup and the ingredient
        // nodes.
        if (result != null) result.refresh();
    }
}
