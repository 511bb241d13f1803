/*
 * Plays Bakery's small cooking pot in one game started with Bakery. Each test first empties hands
 * and the 36 inventory slots, then places its pot at its own x. cookApples fills the pot and
 * answers three stir prompts at 50-tick intervals, leaving the jam ready. The tests then check
 * dumping, bottling from inventory and carried jars, the perfect-jam mark, runny and burnt
 * outcomes, and the room check before a jar is spent.
 */
package ru.obnevio.stirandcharm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.satisfy.bakery.core.block.entity.SmallCookingPotBlockEntity;
import net.satisfy.bakery.core.registry.DataComponentRegistry;
import net.satisfy.bakery.core.registry.ObjectRegistry;

/** J7: the jam pot station with Bakery installed, played from the start's commands. */
class JamPotTest extends Play {
    /** A held stroke round the stir handle, long enough to count as held. */
    static final String[] STROKE = {"cursor 11 8", "press stir_handle", "tick 2", "cursor 8 11", "tick 2",
        "cursor 5 8", "tick 2", "release stir_handle"};

    @BeforeAll
    static void boot() {
        start(Set.of("bakery"));
    }

    @BeforeEach
    void emptyHands() {
        run("close", "carry none");
        // Slots 0 to 35 are cleared so each test's given items land in predictable slots starting
        // at 0.
        for (int i = 0; i < 36; i++) game.player.getInventory().setItem(i, ItemStack.EMPTY);
    }

    static int count(Item item) {
        return game.player.getInventory().countItem(item);
    }

    static ItemStack first(Item item) {
        // Returns the inventory's own stack, so component reads see its current data; EMPTY when
        // no slot matches.
        for (int i = 0; i < 36; i++) if (game.player.getInventory().getItem(i).is(item)) return game.player.getInventory().getItem(i);
        return ItemStack.EMPTY;
    }

    /** Apples and sugar into the open pot, then three timely strokes until the jam is done. */
    static void cookApples() {
        // After emptying, the apples are in slot 0 and the sugar in slot 1. Slot 0 is shifted
        // twice and slot 1 once, giving the pot the three ingredients the first test counts.
        run("give minecraft:apple 2", "give minecraft:sugar 1", "shift 0", "shift 0", "shift 1");
        for (int i = 0; i < 3; i++) {
            // Each 50-tick wait raises a stir prompt, and the stroke clears it. Three answered
            // prompts keep the jam perfect.
            run("tick 50");
            assertTrue(run("show").contains("stir_due=1"));
            run(STROKE);
            assertTrue(run("show").contains("stir_due=0"));
        }
        run("tick 40");
    }

    @Test
    void placesHeatsStirsBottlesPerfectJamAndDumps() {
        run("place bakery:small_cooking_pot 0 1 0", "use 0 1 0");
        SmallCookingPotBlockEntity pot = (SmallCookingPotBlockEntity) game.level.getBlockEntity(new BlockPos(0, 1, 0));
        // With no campfire yet the pot accepts ingredients and reports cooking, but its timer
        // stays 0.
        run("give minecraft:apple 2", "give minecraft:sugar 1", "shift 0", "shift 0", "shift 1", "tick 20");
        assertEquals(3, pot.getIngredients().size());
        assertTrue(pot.isCooking());
        assertEquals(0, pot.getTimer(), "an unlit pot does not cook");
        run("click dump_handle");
        assertTrue(pot.getIngredients().isEmpty());
        // Dumping uncooked contents returns both apples to the inventory.
        assertEquals(2, count(Items.APPLE), "uncooked fruit comes back");
        for (int i = 0; i < 36; i++) game.player.getInventory().setItem(i, ItemStack.EMPTY);

        run("place minecraft:campfire 0 0 0 lit=true");
        cookApples();
        assertTrue(run("show").contains("ready=1"));
        // Four jars go in. serve_area fills from the inventory, the carried jar is clicked into
        // the mouth and shift 0 bottles again, giving 3 jams and leaving 2 jars.
        run("give bakery:jar 4", "click serve_area", "carry bakery:jar 1", "click mouth", "shift 0");
        assertEquals(3, count(ObjectRegistry.APPLE_JAM.get()));
        assertEquals(2, count(ObjectRegistry.JAR.get()), "two inventory jars and the carried one are used");
        assertTrue(game.player.inventoryMenu.getCarried().isEmpty());
        // PERFECT_JAM holds the player's UUID string as the cook, which JamAccess exposes on the
        // pot.
        assertEquals(game.player.getUUID().toString(), first(ObjectRegistry.APPLE_JAM.get()).get(DataComponentRegistry.PERFECT_JAM.get()));
        assertTrue(pot.isEmpty(), "the last jar empties the pot");
    }

    @Test
    void oneMissedStirGivesRunnyJamAndTwoBurnIt() {
        // With 4 berries, 2 sugar and 2 jars, 145 unstirred ticks miss one prompt and the jam
        // turns runny.
        run("place minecraft:campfire 2 0 0 lit=true", "place bakery:small_cooking_pot 2 1 0", "use 2 1 0",
            "give minecraft:sweet_berries 4", "give minecraft:sugar 2", "give bakery:jar 2", "shift 0", "shift 0", "shift 1", "tick 145");
        assertTrue(run("show").contains("consistency:\"runny\""));
        run(STROKE);
        // One stroke answers the late prompt. After 60 more ticks, shift on slot 2, where the jars
        // sit, bottles one jam.
        run("tick 60", "shift 2");
        assertEquals(1, count(ObjectRegistry.SWEETBERRY_JAM.get()));
        assertNull(first(ObjectRegistry.SWEETBERRY_JAM.get()).get(DataComponentRegistry.PERFECT_JAM.get()), "runny jam is not perfect");

        // A second batch left for 200 ticks misses two prompts and burns.
        run("click dump_handle", "shift 0", "shift 0", "shift 1", "tick 200");
        String shown = run("show");
        assertTrue(shown.contains("burnt:1b") && shown.contains("ready=0"), shown);
        run("shift 2");
        assertEquals(1, count(ObjectRegistry.JAR.get()), "a burnt pot fills no jar");
        run("click dump_handle");
        assertTrue(run("show").contains("ingredients: -, -, -, -"));
        assertEquals(0, count(Items.SWEET_BERRIES), "cooked contents are lost");
    }

    @Test
    void bottlingNeedsRoomAndShiftBottlesEveryJar() {
        run("place minecraft:campfire 4 0 0 lit=true", "place bakery:small_cooking_pot 4 1 0", "use 4 1 0");
        cookApples();
        // 2240 sticks are 35 stacks of 64, filling slots 1 to 35 beside the jars in slot 0, so no
        // jam has room.
        run("give bakery:jar 2", "give minecraft:stick 2240", "click serve_area");
        assertTrue(run("show").contains("message: No vessel to serve into, or no room in your inventory"));
        assertEquals(2, count(ObjectRegistry.JAR.get()), "no jar is taken when the jam has no room");
        // Freeing slots 1 to 3 gives the bottled jam room.
        for (int i = 1; i < 4; i++) game.player.getInventory().setItem(i, ItemStack.EMPTY);
        run("sneak on", "click serve_area", "sneak off");
        // One sneaking click bottles until the jars run out: 2 jams, 0 jars, and show then reports
        // jars:1.
        assertEquals(2, count(ObjectRegistry.APPLE_JAM.get()), "one shift click bottles while jars last");
        assertEquals(0, count(ObjectRegistry.JAR.get()));
        assertTrue(run("show").contains("jars:1"));
    }
}
