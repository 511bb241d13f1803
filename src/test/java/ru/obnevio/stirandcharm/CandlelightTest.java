/*
 * Starts with Candlelight installed and plays its pot and its pan through the same commands used
 * for Farm & Charm's blocks. It checks that the shared mixins reach both: meals cook without a
 * vessel and owe one, and the pan behaves as a roaster with no lid property. Each run string
 * gathers show output from before and after serving, so one string holds both states.
 */
package ru.obnevio.stirandcharm;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import org.junit.jupiter.api.Test;

import com.pockyl.diegesis.api.Diegesis;
import net.minecraft.core.BlockPos;

/** J8: Candlelight's pot cooks and serves as a Farm & Charm pot, its pan roasts as a lidless roaster. */
class CandlelightTest extends Play {
    @Test
    void potCooksAndPanRoasts() {
        start(Set.of("candlelight"));
        // The lit campfire underneath supplies heat, and 200 ticks are enough for the stew to
        // finish.
        String pot = run("place minecraft:campfire 0 0 0 lit=true", "place candlelight:cooking_pot 0 1 0 facing=east",
            "use 0 1 0", "carry minecraft:brown_mushroom 1", "click ingredient_0", "carry minecraft:red_mushroom 1",
            "click ingredient_1", "tick 200", "show", "give minecraft:bowl 1", "click serve_area", "show", "close");
        assertTrue(pot.contains("opened handson_farm_charm:candlelight_pot"), pot);
        // The pot's mixins reach it: the meal cooked without a bowl and waits for one.
        assertTrue(pot.contains("result: 1 minecraft:mushroom_stew") && pot.contains("unserved:1")
            && pot.contains("vessel:\"minecraft:bowl\"") && pot.contains("stage=cooking"), pot);
        // The bowl given afterwards is used by serve_area, and the stew lands in inventory slot 0.
        assertTrue(pot.contains("inventory (selected 0): 0=1 minecraft:mushroom_stew"), pot);

        // The pan sits at x 4 on its own campfire and takes two inputs through the mouth.
        String pan = run("place minecraft:campfire 4 0 0 lit=true", "place candlelight:cooking_pan 4 1 0 facing=west",
            "use 4 1 0", "carry minecraft:beef 1", "click mouth", "carry farm_and_charm:onion 1", "click mouth",
            "tick 160", "show", "give minecraft:bowl 1", "click serve_area", "show", "close");
        // No lid: it takes inputs and roasts with lid_open=1, facing its block's FACING.
        assertTrue(pan.contains("candlelight_pan at 4 1 0 (open) facing west") && pan.contains("lid_open=1")
            && pan.contains("result: 2 minecraft:cooked_beef") && pan.contains("unserved:2"), pan);
        // One bowl serves one of the two cooked beef into slot 1, leaving one in the pan.
        assertTrue(pan.contains("(selected 0): 0=1 minecraft:mushroom_stew 1=1 minecraft:cooked_beef")
            && pan.contains("result: 1 minecraft:cooked_beef"), pan);
        // The pan's station leaves its block visible, while the pot's station hides the pot's
        // block.
        assertFalse(Diegesis.stationFor(game.level.getBlockState(new BlockPos(4, 1, 0))).orElseThrow().hidesBlock());
        assertTrue(Diegesis.stationFor(game.level.getBlockState(new BlockPos(0, 1, 0))).orElseThrow().hidesBlock());
    }
}
