/*
 * Drives the crafting bowl with typed commands in a fresh game. whisk() builds a held stroke that
 * circles the cursor through four points around (8,8), two ticks apart. The test checks the bowl's
 * ingredient slots, its progress, its result and collection through the show output.
 */
package ru.obnevio.stirandcharm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import net.satisfy.farm_and_charm.core.registry.ObjectRegistry;

/** J3: the crafting bowl station, played from the start's commands. */
class BowlStationTest extends Play {
    /** A held whisk stroke of {@code rounds} circles, a sample every other tick. */
    static String[] whisk(int rounds) {
        // Each round visits (10,8), (8,10), (6,8) and (8,6), one full circle of 8 ticks. The
        // handle is pressed before the first round and released after the last.
        List<String> lines = new ArrayList<>(List.of("cursor 10 8", "press stir_handle"));
        for (int i = 0; i < rounds; i++)
            lines.addAll(List.of("cursor 10 8", "tick 2", "cursor 8 10", "tick 2", "cursor 6 8", "tick 2", "cursor 8 6", "tick 2"));
        lines.addAll(List.of("release stir_handle", "tick"));
        return lines.toArray(String[]::new);
    }

    @Test
    void whisksSingleItemsIntoTheResultAndCollectsIt() {
        start(Set.of());
        String placed = run("place farm_and_charm:crafting_bowl 0 0 0", "use 0 0 0", "carry minecraft:wheat 2",
            "click mouth", "click mouth", "show");
        assertTrue(placed.contains("ingredients: 1 minecraft:wheat, 1 minecraft:wheat, -, -"), placed);
        run(whisk(1));
        // One circle over two wheat brings progress to 0.150.
        assertTrue(run("show").contains("progress=0.150"));
        // A changed input starts the whisking over.
        run("click ingredient_1", "tick");
        // Clicking ingredient_1 takes one wheat back out. The trailing space in "progress=0 "
        // keeps the check from matching a value like 0.150.
        assertTrue(run("show").contains("progress=0 "));
        run("click mouth");
        // The wheat is put back and six more circles carry progress to 1.
        run(whisk(6));
        String done = run("show");
        // Two wheat give 2 flour, and the ingredient slots empty when the result forms.
        assertTrue(done.contains("ingredients: -, -, -, -") && done.contains("result: 2 farm_and_charm:flour")
            && done.contains("progress=1 "), done);
        // A finished bowl takes nothing more; the result goes to the inventory.
        assertTrue(run("carry minecraft:wheat", "click mouth").contains("refused"));
        run("carry none", "click serve_area");
        assertEquals(2, game.player.getInventory().countItem(ObjectRegistry.FLOUR.get()));
        assertTrue(run("tick", "show").contains("result: -"));
    }
}
