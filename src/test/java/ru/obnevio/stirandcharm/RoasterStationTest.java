/*
 * Drives a roaster over a lit campfire through text commands and checks the transcript that run()
 * returns. beef() opens the lid and loads beef and an onion, then each test shuts the lid, roasts,
 * and tries to collect. The world is started once for the whole class, so both tests share it.
 * Each test therefore builds its roaster at its own x, and beef() first closes whatever station
 * the previous test left open.
 */
package ru.obnevio.stirandcharm;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J5: the roaster station over a lit campfire, played from the start's commands. */
class RoasterStationTest extends Play {
    @BeforeAll
    static void boot() {
        start(Set.of());
    }

    /** Opens the roaster at x over a lit campfire and puts beef and an onion in (lid left open). */
    static String beef(int x) {
        // The first click on ingredient_0 comes before the lid is opened, so the transcript holds
        // the refusal the test looks for. The onion goes to ingredient_1, and the final show
        // prints the contents the assertions read.
        return run("close", "place minecraft:campfire " + x + " 0 0 lit=true", "place farm_and_charm:roaster " + x + " 1 0",
            "use " + x + " 1 0", "carry minecraft:beef", "click ingredient_0", "carry none", "click lid", "carry minecraft:beef",
            "click ingredient_0", "carry farm_and_charm:onion", "click ingredient_1", "carry none", "show");
    }

    @Test
    void roastsWithTheLidShutAndServesMealsIntoBowls() {
        String open = beef(0);
        // Inputs go in only once the lid is open.
        assertTrue(open.contains("click ingredient_0: refused") && open.contains("handily_open=true")
            && open.contains("sound: minecraft:block.iron_trapdoor.open"), open);
        // A carried bowl is served into slot 6; nothing roasts while the lid is open.
        String served = run("carry minecraft:bowl 2", "click mouth right", "carry none", "tick 40", "show");
        // Two bowls are carried, but the right click on the mouth serves only one, so slot 6 holds
        // a single bowl.
        assertTrue(served.contains("contents: 0=1 minecraft:beef 1=1 farm_and_charm:onion 6=1 minecraft:bowl")
            && served.contains("progress=0 heated=1 lid_open=1"), served);
        // Shut, the ingredients stay in and roast into two meals waiting for their bowls.
        String roasted = run("click lid", "click ingredient_0", "tick 160", "show");
        assertTrue(roasted.contains("may not take ingredients 0") && roasted.contains("sound: minecraft:block.iron_trapdoor.close")
            && roasted.contains("contents: 6=1 minecraft:bowl 7=2 minecraft:cooked_beef")
            && roasted.contains("unserved:2,vessel:\"minecraft:bowl\""), roasted);
        // Collecting everything uses the bowl in slot 6, then one from the inventory.
        String got = run("give minecraft:bowl", "click lid", "tick", "click serve_area shift", "show");
        // Both meals land together in inventory slot 1 and the contents line disappears. That
        // means the slot-6 bowl and the given bowl were both used up.
        assertTrue(got.contains("inventory (selected 0): 1=2 minecraft:cooked_beef\n") && !got.contains("contents: "), got);
    }

    @Test
    void mealsStayWithoutABowl() {
        beef(2);
        String out = run("click lid", "tick 160", "click lid", "tick", "click serve_area", "show");
        // beef(2) never serves a bowl and none is given, so after 160 shut ticks the two meals
        // wait in slot 7. The serve click then only produces the message.
        assertTrue(out.contains("message: No vessel to serve into") && out.contains("contents: 7=2 minecraft:cooked_beef"), out);
    }
}
