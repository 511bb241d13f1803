/*
 * Plays a stove from placing it to putting its fire out, checking refusals, lighting, cooking
 * progress, the taken result and its experience in the transcript. times() counts how often a line
 * occurs, so each sound can be checked to play exactly once.
 */
package ru.obnevio.stirandcharm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import org.junit.jupiter.api.Test;

/** J4: the stove station, played from the start's commands. */
class StoveStationTest extends Play {
    /**
     * Splitting with limit -1 keeps trailing empty pieces, so n occurrences give n + 1 pieces. For
     * example, "a X b X" split on "X" gives three pieces, so the count is 2.
     */
    static int times(String out, String line) {
        return out.split(line, -1).length - 1;
    }

    @Test
    void burnsFuelCooksAndHandsOutTheResultWithExperience() {
        start(Set.of());
        // Dirt is neither an ingredient nor fuel; without fuel the fire does not light.
        String in = run("place farm_and_charm:stove 0 1 0", "use 0 1 0", "carry minecraft:potato 3", "click ingredient_0",
            "carry minecraft:dirt", "click ingredient_1", "click fuel", "carry none", "click fire", "carry minecraft:coal 2",
            "click fuel", "carry none", "click fire", "click fire", "show");
        assertTrue(in.contains("click ingredient_1: refused") && in.contains("click fuel: refused"), in);
        // The contents line numbers slots its own way: the potatoes put on ingredient_0 show as
        // slot 1, and the fuel as slot 4.
        assertTrue(in.contains("lit=true") && in.contains("contents: 1=3 minecraft:potato 4=1 minecraft:coal"), in);
        // The sound plays on the change to lit only: once for three clicks.
        assertEquals(1, times(in, "sound: minecraft:item.flintandsteel.use"), in);
        assertTrue(run("tick 120", "show").contains("controls: progress=0.500 heated=1"));
        // Three baked potatoes (0.4 experience each) taken at once drop one experience point.
        String taken = run("tick 600", "click result", "show");
        assertTrue(taken.contains("took 3 from result 0") && taken.contains("experience: 1"), taken);
        String out = run("carry none", "click fire right", "click fire right", "tick", "show");
        assertTrue(out.contains("lit=false") && out.contains("heated=0"), out);
        assertEquals(1, times(out, "sound: minecraft:block.fire.extinguish"), out);
    }
}
