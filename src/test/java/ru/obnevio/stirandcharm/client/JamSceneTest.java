/*
 * Cooks apple jam in a Bakery small cooking pot over a lit campfire through its scene. It checks
 * how held and tapped strokes on the stir handle start and stop stirring, then bottles into a jar
 * and dumps the rest. paint() renders the open station into a recording buffer so that the dump
 * handle's outline can be counted in line vertices.
 */
package ru.obnevio.stirandcharm.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import org.junit.jupiter.api.Test;

import com.mojang.blaze3d.vertex.PoseStack;
import com.pockyl.diegesis.impl.DiegesisRuntime;
import net.minecraft.client.renderer.RecordingBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.satisfy.bakery.core.registry.ObjectRegistry;
import ru.obnevio.stirandcharm.Play;

/** J15: the jam scene: place from the cursor and by shift-click, held and tapped stir strokes, bottle, dump with its outline. */
class JamSceneTest extends Play {
    static RecordingBufferSource paint() {
        RecordingBufferSource out = new RecordingBufferSource();
        DiegesisRuntime.paint(new PoseStack(), out, 0xF000F0);
        return out;
    }

    /**
     * Three cursor points on a circle of radius 3 about (8, 8), two ticks apart, making three
     * quarters of a round.
     */
    static final String[] ROUND = {"cursor 11 8", "tick 2", "cursor 8 11", "tick 2", "cursor 5 8", "tick 2"};

    @Test
    void placesStirsBottlesAndDumps() {
        start(Set.of("bakery"));
        // The two apples go in by clicks on the mouth and the sugar by a shift-click on inventory
        // slot 0.
        run("place minecraft:campfire 0 0 0 lit=true", "place bakery:small_cooking_pot 0 1 0", "use 0 1 0",
            "give minecraft:sugar 1", "carry minecraft:apple 2", "click mouth", "click mouth", "shift 0", "tick 50");
        String shown = run("show");
        assertTrue(shown.contains("ingredients: 1 minecraft:apple, 1 minecraft:apple, 1 minecraft:sugar, -")
            && shown.contains("\"Stir the jam!\""), shown);
        assertTrue(run("click serve_area").contains("disabled"), "nothing to bottle yet");

        // A held stroke stirs only while held.
        run("press stir_handle");
        run(ROUND);
        run("release stir_handle");
        assertTrue(run("show").contains("stir_due=0"));
        run("tick 4");
        assertFalse(run("show").contains("action stir"));

        // A tap keeps stirring after the release, until the next tap.
        run("tick 40", "press stir_handle", "release stir_handle");
        // The round is made after the tap's release, with the handle no longer pressed.
        run(ROUND);
        shown = run("show");
        assertTrue(shown.contains("stir_due=0") && shown.contains("action stir"), shown);
        run("press stir_handle", "release stir_handle", "tick 4");
        assertFalse(run("show").contains("action stir"));

        run("tick 44", "press stir_handle");
        run(ROUND);
        run("release stir_handle", "tick 45");
        assertTrue(run("show").contains("\"3 ready\""));
        // The jar is given, not carried, and the serve click turns it into one apple jam.
        run("give bakery:jar 1", "click serve_area");
        assertEquals(1, game.player.getInventory().countItem(ObjectRegistry.APPLE_JAM.get()));

        assertTrue(paint().vertices(RenderType.lines()).isEmpty(), "no outline until the dump handle is hovered");
        run("click dump_handle");
        assertTrue(run("show").contains("ingredients: -, -, -, -"));
        // The 24 line vertices are two per edge of the handle's box.
        assertEquals(24, paint().vertices(RenderType.lines()).size(), "the twelve edges round the hovered handle");
    }
}
