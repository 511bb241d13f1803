/*
 * Drives the stove and roaster scenes on the client and checks which actions their clicks send,
 * read from the transcript's "> action" lines and from node descriptions. The stove part only
 * lights and puts out its fire. The roaster part then runs in order on one open station: the lid,
 * loading, roasting shut, then collecting.
 */
package ru.obnevio.stirandcharm.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import org.junit.jupiter.api.Test;

import com.pockyl.diegesis.impl.DiegesisRuntime;

import ru.obnevio.stirandcharm.Play;

/** J13: the stove and roaster scenes (ApplianceBehavior, TrayFood) turn clicks into fire, lid, collect and serve. */
class ApplianceSceneTest extends Play {
    /**
     * Describes a node of the open station's scene as text, which the assertions search for its
     * rotation and its hidden or disabled flags.
     */
    static String node(String name) {
        return DiegesisRuntime.openView().nodeRaw(name).describe();
    }

    @Test
    void clicksLightTheFireSwingTheLidCollectAndServe() {
        start(Set.of());
        String fire = run("place farm_and_charm:stove 4 1 0", "use 4 1 0", "click fire", "click fire right", "show", "close");
        assertTrue(fire.contains("> action ignite\n") && fire.contains("> action extinguish\n"), fire);
        run("place minecraft:campfire 0 0 0 lit=true", "place farm_and_charm:roaster 0 1 0", "use 0 1 0");
        // Only a left click works the lid; the lid swings open over the next frames and shows the tray.
        String lid = run("click lid right", "show", "click lid", "carry minecraft:beef", "click mouth", "tick 20", "show");
        // Both the right and the left lid click are in this transcript, so exactly one lid action
        // means the right click sent none.
        assertEquals(1, lid.split("> action lid", -1).length - 1, lid);
        assertTrue(node("lid").contains("rot=(105.00,0,0)") && !node("ingredient_0").contains("hidden"), node("ingredient_0"));
        // A carried bowl (a recipe's container, no ingredient) is served; a carried stone is left to the slots.
        String served = run("carry minecraft:bowl 2", "click mouth right", "carry minecraft:stone", "click mouth", "show");
        assertTrue(served.contains("> action serve {one:1b}") && served.contains("click mouth: refused"), served);
        run("carry farm_and_charm:onion", "click mouth", "carry none", "click lid", "tick 20");
        // Shut, the lid only rattles (under a degree) while it roasts.
        assertTrue(!node("lid").matches(".*rot=\\(-?[1-9].*") && node("ingredient_0").contains("hidden disabled"), node("lid"));
        // A meal is collected only with the lid open: the serve area, or a carried bowl on the mouth.
        assertTrue(run("tick 140", "click serve_area").contains("node serve_area is disabled"));
        // The lid is opened again first, because the serve area stayed disabled while it was shut.
        String collected = run("click lid", "tick", "carry minecraft:bowl", "click mouth", "show");
        assertTrue(collected.contains("> action collect {one:1b,inventory:0b,all:0b}") && collected.contains("carried: -"), collected);
    }
}
