/*
 * Cooks two tomato soups in a Candlelight cooking pot over a lit campfire, then right-clicks the
 * pot with different things in hand and checks what the transcript reports. The steps run in order
 * on one world: sneaking, a single bowl, an empty hand, then a stack of bowls. Each step leaves
 * the pot with one meal fewer than before, or the same number.
 */
package ru.obnevio.stirandcharm;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import org.junit.jupiter.api.Test;

/** J9: a right-click with the meal's vessel in the main hand serves from the pot (ServingEvents). */
class ServingFromHandTest extends Play {
    @Test
    void servesFromMainHand() {
        start(Set.of("candlelight"));
        run("place minecraft:campfire 0 0 0 lit=true", "place candlelight:cooking_pot 0 1 0", "use 0 1 0",
            "carry minecraft:water_bucket 1", "click ingredient_0", "carry farm_and_charm:tomato 2", "click ingredient_1",
            "carry farm_and_charm:onion 1", "click ingredient_2", "close", "tick 200", "give minecraft:bowl 1");
        // 2 soups cooked, both owing a bowl. Sneaking neither serves nor opens.
        String sneak = run("sneak on", "use 0 1 0", "sneak off", "show");
        // The PASS result and the untouched bowl in slot 0 show that the sneaking use changed
        // nothing.
        assertTrue(sneak.contains("used: PASS") && sneak.contains("(selected 0): 0=1 minecraft:bowl\n"), sneak);
        // The single bowl in hand turns into the meal; the pot's experience drops.
        String one = run("use 0 1 0", "show");
        assertTrue(one.contains("used: SUCCESS") && one.contains("(selected 0): 0=1 farm_and_charm:tomato_soup\n")
            && one.contains("experience: 1"), one);
        // An empty hand opens the station while a meal is left.
        String open = run("select 1", "use 0 1 0", "show", "close");
        assertTrue(open.contains("opened handson_farm_charm:candlelight_pot") && open.contains("unserved:1"), open);
        // From a stack of bowls one is used and the meal goes to the inventory.
        String stack = run("give minecraft:bowl 2", "use 0 1 0", "show");
        // The second soup stacks onto the first in slot 0, and the leftover bowl stays in the
        // selected slot 1.
        assertTrue(stack.contains("used: SUCCESS")
            && stack.contains("(selected 1): 0=2 farm_and_charm:tomato_soup 1=1 minecraft:bowl\n"), stack);
        // Experience came with the first serve only, so no experience line may appear here.
        assertFalse(stack.contains("experience:"), stack);
    }
}
