/*
 * Boots one test game whose client config sets client_only = true, then drives it with Play's text
 * commands and checks the text that show prints. The pot, stove and roaster each run for a number
 * of ticks, and their menu progress is read from that text. Both tests share the same world, so
 * each places its blocks at its own coordinates (z = 0 and z = 5).
 */
package ru.obnevio.stirandcharm.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import com.pockyl.diegesis.api.Diegesis;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.obnevio.stirandcharm.Play;
import ru.obnevio.stirandcharm.RoasterLid;

/**
 * J18: with client_only = true the native stations open over Farm &amp; Charm's own menus; items
 * clicked in land in the block through the menu, and NativeCookingBehavior mirrors the menu's
 * progress and heat. The blocks keep their own vessel and lid rules in this mode.
 */
class NativeStationsTest extends Play {
    @BeforeAll
    static void boot() {
        // Runs once for the class. The extra arguments name the client config file and give its
        // contents.
        start(Set.of(), "handily-client.toml", "client_only = true\n");
    }

    @Test
    void nativeStationsRunOnTheBlocksMenus() {
        // Only the native types are registered in this mode. Sorting the ids keeps the check
        // independent of registration order.
        assertEquals(List.of("native_cooking_pot", "native_roaster", "native_stove"),
            Diegesis.types().stream().map(t -> t.id().getPath()).sorted().toList());
        String out = run("place farm_and_charm:crafting_bowl 6 1 0", "use 6 1 0",
            "place minecraft:fire 0 0 0", "place farm_and_charm:cooking_pot 0 1 0", "use 0 1 0",
            "carry minecraft:milk_bucket", "click ingredient_0", "carry minecraft:potato", "click mouth",
            "carry minecraft:carrot", "click mouth", "carry farm_and_charm:onion", "click mouth",
            "carry minecraft:bowl", "click vessel", "tick 50", "show");
        // The crafting bowl placed at 6 1 0 must not open as a station in this mode, while the pot
        // does.
        assertTrue(!out.contains("opened handson_farm_charm:crafting_bowl")
            && out.contains("opened handson_farm_charm:native_cooking_pot"), out);
        // The bowl clicked into the vessel lands in slot 6, and the third mouth click (the onion)
        // lands in slot 3.
        assertEquals("minecraft:bowl", id(pot(0, 6)));
        assertEquals("farm_and_charm:onion", id(pot(0, 3)));
        // At 50 ticks the pot is a quarter done, so a linear cook ends at 200 ticks, which the
        // next 150 ticks reach exactly.
        assertTrue(out.contains("menu: CookingPotGuiHandler") && out.contains("progress=0.250 heated=1")
            && out.contains("tank broth: handson_farm_charm:soup 58/100"), out);
        out = run("tick 150", "show", "close", "place farm_and_charm:stove 3 1 0", "use 3 1 0",
            "carry minecraft:potato", "click ingredient_0", "carry minecraft:coal", "click fuel", "tick 120", "show");
        assertTrue(out.contains("result: 1 farm_and_charm:potato_soup"), out);
        // After 120 ticks the stove shows 0.500, so it needs 240 ticks; the 130 ticks that follow
        // bring it to 250.
        assertTrue(out.contains("menu: StoveGuiHandler") && out.contains("progress=0.500 heated=1"), out);
        out = run("tick 130", "show", "close", "place minecraft:fire 9 0 0", "place farm_and_charm:roaster 9 1 0",
            "use 9 1 0", "carry minecraft:potato 2", "click mouth", "carry farm_and_charm:onion", "click mouth",
            "carry none", "tick 80", "show", "tick 90", "click result", "show");
        assertTrue(out.contains("result: 1 minecraft:baked_potato"), out);
        // After 80 ticks the roaster shows half, so it finishes at 160 ticks; 90 more ticks (170
        // in all) pass before the result is clicked.
        assertTrue(out.contains("menu: RoasterGuiHandler") && out.contains("progress=0.500 heated=1"), out);
        // Both potatoes went in, so taking the result moves 2 roasted potatoes onto the cursor.
        assertTrue(out.contains("took 2 from result 0") && out.contains("carried: 2 farm_and_charm:roasted_potatoes"), out);
    }

    /** The pot and roaster keep their own vessel rule, and the roaster has no lid to close. */
    @Test
    void blocksUseTheirOwnVesselsAndTheRoasterHasNoLid() {
        // The leading close shuts any menu still open from the other test, since the game is
        // shared.
        String out = run("close", "place minecraft:fire 0 0 5", "place farm_and_charm:cooking_pot 0 1 5", "use 0 1 5",
            "carry minecraft:water_bucket", "click ingredient_0", "carry farm_and_charm:tomato 2", "click mouth",
            "carry farm_and_charm:onion", "click mouth", "carry none", "tick 100", "show");
        // With no bowl in the vessel slot, the pot makes no progress in 100 ticks.
        assertTrue(out.contains("progress=0 "), "no bowl, no cooking: " + out);
        out = run("carry minecraft:bowl 2", "click vessel", "carry none", "tick 200", "show", "close",
            "place minecraft:fire 3 0 5", "place farm_and_charm:roaster 3 1 5", "use 3 1 5", "carry minecraft:beef", "click mouth",
            "carry farm_and_charm:onion", "click mouth", "carry minecraft:bowl 2", "click vessel", "carry none", "tick 80", "show");
        // The two soups use up both bowls, which leaves the vessel slot empty.
        assertTrue(out.contains("result: 2 farm_and_charm:tomato_soup\n  vessel: -\n") && out.contains("\"Cooking 50%\""), out);
        assertFalse(game.level.getBlockState(new BlockPos(3, 1, 5)).hasProperty(RoasterLid.OPEN));
    }

    /**
     * Reads one slot of the block entity at (x, 1, 0), so it only reaches the first test's row. If
     * that block has no Container entity, the cast fails.
     */
    private static ItemStack pot(int x, int slot) {
        return ((Container) game.level.getBlockEntity(new BlockPos(x, 1, 0))).getItem(slot);
    }

    private static String id(ItemStack stack) {
        return BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
    }
}
