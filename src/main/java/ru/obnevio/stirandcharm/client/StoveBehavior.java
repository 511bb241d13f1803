/*
 * Runs the client-side scene of the stove station. onSceneReady attaches painters to named nodes
 * once; frame runs on every rendered frame to animate the doors, node visibility, the progress bar
 * and the flying item; tick refreshes whether the focused view has a matching recipe. Clicks are
 * turned into server actions (collect, extinguish, ignite). onEffect reacts to a stove_taken
 * effect addressed to the local player by flying the taken stack out of the result slot. The door
 * value, receipt stack and arrival timer are shared between frame, onEffect and onClose, and
 * onClose resets the last two.
 */
package ru.obnevio.stirandcharm.client;

import com.pockyl.diegesis.api.client.MeshShape;
import com.pockyl.diegesis.api.client.StationBehavior;
import com.pockyl.diegesis.api.client.StationView;
import com.pockyl.diegesis.api.event.SceneEvent;

import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import ru.obnevio.stirandcharm.Appliance;
import ru.obnevio.stirandcharm.Settings;
import ru.obnevio.stirandcharm.StirAndCharm;

final class StoveBehavior implements StationBehavior {
    /**
     * Texture used by both progress bar meshes built by bar.
     */
    private static final ResourceLocation EMBERS =
                                                        ResourceLocation.parse(
                                                                               "farm_and_charm:block/stove_front");
    /**
     * True when the StationBehavior interface on the classpath declares holdsBlock. It is checked
     * once by reflection so frame knows whether the doors may animate closed or must snap shut.
     */
    private static final boolean CLOSING_SUPPORTED = Arrays.stream(
                                                                  StationBehavior.class
                                                                      .getMethods()
                                                              )
                                                              .anyMatch(m -> m.getName()
                                                                              .equals("holdsBlock"));
    /**
     * tick queries source for a matching recipe, while book paints the book node and receives the
     * open, shut, click and frame calls.
     */
    private final ApplianceCookbook source = new ApplianceCookbook(Appliance.STOVE);
    private final RecipeBook book = new RecipeBook(source);
    /**
     * Door opening from 0 (closed) to 1 (fully open), stepped in frame and read by holdsBlock.
     */
    private float doors;
    /**
     * Seconds accumulated across frames; only drives the bob of the progress bar.
     */
    private float clock;
    /**
     * A negative value means no item is flying; otherwise it counts seconds since the stove_taken
     * effect arrived.
     */
    private float arrival = -1f;
    /**
     * Last in-use state, so the trapdoor sound plays only when the state changes.
     */
    private boolean wasUsed;
    /**
     * Set in tick and read by progress on each frame.
     */
    private boolean hasRecipe;
    /**
     * Stack painted by the arrival node; empty when nothing is flying.
     */
    private ItemStack receipt = ItemStack.EMPTY;

    @Override
    public void onSceneReady(
            StationView v
    ) {
        // The integer passed to StoveModels selects the piece: 0 is the body, 1 the mouth door and
        // 2 the firebox door.
        v.node("book_open")
            .ifPresent(n -> n.setPainter(book));
        v.node("body")
            .ifPresent(n -> n.setPainter(new StoveModels(v, 0)));
        v.node("mouth_door")
            .ifPresent(n -> n.setPainter(new StoveModels(v, 1)));
        v.node("firebox_door")
            .ifPresent(n -> n.setPainter(new StoveModels(v, 2)));
        // The three ingredient nodes map to slots 0 to 2 of the "ingredients" item group.
        for (int i = 0; i < 3; i++ ) {
            StoveContents.install(
                                  v,
                                  "ingredient_" + i,
                                  "ingredients",
                                  i,
                                  2.2f
            );
        }
        StoveContents.install(v,
                              "fuel",
                              "fuel",
                              0,
                              2.8f
        );
        StoveContents.install(v,
                              "result",
                              "result",
                              0,
                              2.8f
        );
        // The painter reads the receipt field at paint time, so a stack set later by onEffect
        // shows up without reinstalling the painter.
        v.node("arrival")
            .ifPresent(n -> n.setPainter((p, b, l) -> StoveContents.item(v,
                                                                         receipt,
                                                                         2.8f,
                                                                         p,
                                                                         b,
                                                                         l
            )));
    }

    @Override
    public void onOpen(
            StationView v
    ) {
        v.setInventoryFilter(null);
        book.opened(v);
    }

    @Override
    public void onClose(
            StationView v
    ) {
        book.shut(v);
        // Clearing these stops a half-finished flight from resuming when the view is opened again.
        receipt = ItemStack.EMPTY;
        arrival = -1f;
    }

    @Override
    public void tick(
            StationView v
    ) {
        // Only a focused view can have a recipe, so an unfocused stove never shows the progress
        // bar.
        hasRecipe = v.isFocused() && source.matching(v)
                                           .isPresent();
    }

    @Override
    public boolean holdsBlock(
            StationView v
    ) {
        // Because doors only reaches 0 after the closing animation, the block stays held while the
        // doors are still swinging shut.
        return Settings.STOVE.get() && !v.isInUse() && doors > 0f;
    }

    @Override
    public void frame(
            StationView v,
            float dt
    ) {
        ClientDelivery.frame(v,
                             dt
        );
        v.setCarriedHidden(false);
        clock += dt;
        // With the stove setting off, the station counts as unused, so the doors close and the
        // scene hides.
        boolean used = v.isInUse() && Settings.STOVE.get();
        if (used != wasUsed) {
            v.playSound(used
                    ? SoundEvents.IRON_TRAPDOOR_OPEN
                    : SoundEvents.IRON_TRAPDOOR_CLOSE,
                        "body",
                        0.25f,
                        1.25f
            );
            wasUsed = used;
        }
        // Without holdsBlock support the doors snap shut instead of animating closed.
        doors = Mth.clamp(doors + (used
                ? dt
                : -dt) / 0.35f,
                          0f,
                          1f
        );
        if (!used && !CLOSING_SUPPORTED) {
            doors = 0f;
        }
        // Smoothstep easing: doors 0.25 gives 0.0625 × 2.5 = 0.156, and doors 0.5 gives 0.5.
        float eased = doors * doors * (3f - 2f * doors);
        // The parts stay visible while the doors are still closing after use ends.
        boolean shown = used || doors > 0f;
        v.node("body")
            .ifPresent(n -> n.setVisible(shown));
        for (String part : new String[] {
                "mouth_door", "firebox_door"
        }) {
            v.node(part)
                .ifPresent(n -> {
                    n.setVisible(shown);
                    // The door turns up to 105 degrees when the eased value reaches 1.
                    n.rotateTo(0,
                               105f * eased,
                               0,
                               0
                    );
                });
        }
        // Slots and the fire are only clickable once the doors are more than 85% open, so nothing
        // can be clicked mid-swing.
        boolean interactive = v.isFocused() && doors > 0.85f;
        for (String id : new String[] {
                "ingredient_0",
                "ingredient_1",
                "ingredient_2",
                "fuel",
                "result",
                "mouth",
                "fire"
        }) {
            v.node(id)
                .ifPresent(n -> {
                    n.setVisible(shown);
                    n.setEnabled(interactive);
                    n.setOnTop(false);
                });
        }
        progress(v);
        if (arrival >= 0f) {
            // Each frame advances the flight by at most 0.1 s, so a long frame hitch cannot skip
            // the flight.
            arrival += Math.min(dt,
                                0.1f
            );
            // The flight lasts 0.32 s. t runs from 0 to 1, the height follows a sine arc that
            // peaks at 2.5 when t = 0.5, and the depth moves to -6.
            float t = Mth.clamp(arrival / 0.32f,
                                0,
                                1
            );
            v.node("arrival")
                .ifPresent(n -> {
                    n.setVisible(t < 1f && v.isFocused());
                    n.moveTo(0,
                             2.5f * (float) Math.sin(t * Math.PI),
                             -6f * t,
                             0
                    );
                });
            // When the flight ends, the stack is cleared and the timer is set back to its idle
            // negative value.
            if (t >= 1f) {
                receipt = ItemStack.EMPTY;
                arrival = -1f;
            }
        }
        book.frame(v,
                   dt
        );
    }

    private void progress(
            StationView v
    ) {
        // The server-driven "progress" control is clamped to 0..1 before it sizes the fill bar.
        float fill = Mth.clamp(v.state()
                                .getControl("progress"),
                               0,
                               1
        );
        boolean cooking = v.isFocused() && hasRecipe;
        v.node("progress")
            .ifPresent(n -> {
                n.setVisible(cooking);
                if (cooking) {
                    // The bar bobs by 0.08 with a period of π seconds, because the sine argument
                    // is twice the clock.
                    n.moveTo(0,
                             .08f * (float) Math.sin(clock * 2f),
                             0,
                             0
                    );
                    // The background spans 4.5 to -4.5. Any band other than 1 selects the second
                    // texture row in bar.
                    n.setShape(bar(4.5f,
                                   -4.5f,
                                   6,
                                   0
                    ),
                               EMBERS
                    );
                }
            });
        v.node("progress_fill")
            .ifPresent(n -> {
                n.setVisible(cooking && fill > 0f);
                if (cooking && fill > 0f) {
                    // The fill's right edge moves from 4.5 toward -4.5 as fill grows; fill 0.5
                    // gives a right edge of 0. A z of -0.02 separates the fill from the
                    // background.
                    n.setShape(bar(4.5f,
                                   4.5f - 9f * fill,
                                   1,
                                   -.02f
                    ),
                               EMBERS,
                               true
                    );
                }
            });
    }

    /**
     * Builds one flat quad 0.25 high between left and right at depth z, facing -z. The texture
     * columns are fixed; band 1 selects the row starting at 80/1024 and any other value the row at
     * 144/1024, each 16/1024 high.
     */
    private static MeshShape bar(
            float left,
            float right,
            int band,
            float z
    ) {
        MeshShape.Builder b = MeshShape.builder();
        float u0 = 80 / 1024f,
                u1 = 112 / 1024f;
        float v0 = (band == 1
                ? 80f
                : 144f) / 1024f;
        float v1 = v0 + 16f / 1024f;
        // Corners go bottom-left, bottom-right, top-right, top-left, with v1 at the bottom so the
        // texture is upright.
        b.corner(left,
                 0,
                 z,
                 u0,
                 v1,
                 0,
                 0,
                 -1
        );
        b.corner(right,
                 0,
                 z,
                 u1,
                 v1,
                 0,
                 0,
                 -1
        );
        b.corner(right,
                 .25f,
                 z,
                 u1,
                 v0,
                 0,
                 0,
                 -1
        );
        b.corner(left,
                 .25f,
                 z,
                 u0,
                 v0,
                 0,
                 0,
                 -1
        );
        return b.build();
    }

    @Override
    public void onEvent(
            StationView v,
            SceneEvent e
    ) {
        // The book reacts only to a left click. A click on the result node with any button sends
        // collect, with "all" set while Shift is held. A right click on the fire sends extinguish.
        if (e instanceof SceneEvent.Click c) {
            if (c.node()
                 .equals("book_open") && c.button() == 0) {
                book.click(v);
            }
            if (c.node()
                 .equals("result")) {
                var data = new CompoundTag();
                data.putBoolean("all",
                                Screen.hasShiftDown()
                );
                v.sendAction("collect",
                             data
                );
            }
            if (c.node()
                 .equals("fire") && c.button() == 1) {
                v.sendAction("extinguish", new CompoundTag());
            }
        }
    }

    @Override
    public boolean onItemClick(
            StationView v,
            String node,
            ItemStack held,
            int button,
            boolean all
    ) {
        // Flint and steel or a fire charge used on the fuel or fire node sends ignite. The method
        // returns true for that case and for every click on the result node, and false otherwise.
        if ((node.equals("fuel") || node.equals("fire")) &&
                (held.is(Items.FLINT_AND_STEEL) || held.is(Items.FIRE_CHARGE))) {
            v.sendAction("ignite", new CompoundTag());
            return true;
        }
        return node.equals("result");
    }

    @Override
    public void onEffect(
            StationView v,
            ResourceLocation effect,
            String node,
            CompoundTag data
    ) {
        // Delivery effects are forwarded for every effect before the stove-specific check.
        ClientDelivery.effect(v,
                              effect,
                              data
        );
        LocalPlayer me = Minecraft.getInstance().player;
        // Only the player named in the effect, and only in a focused view, sees the item fly out.
        if (effect.equals(StirAndCharm.id("stove_taken")) &&
                me != null &&
                v.isFocused() &&
                data.hasUUID("player") &&
                data.getUUID("player")
                    .equals(me.getUUID())) {
            // The stack is decoded with the level's registry access, and the arrival timer
            // restarts from 0.
            receipt = ItemStack.parseOptional(v.level()
                                               .registryAccess(),
                                              data.getCompound("item")
            );
            arrival = 0f;
            v.playSound(SoundEvents.FIRE_EXTINGUISH,
                        "result",
                        0.12f,
                        1.7f
            );
        }
    }
}
