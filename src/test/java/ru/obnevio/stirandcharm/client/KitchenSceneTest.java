/*
 * Works a farm_and_charm cooking pot on the client through its scene and checks the actions its
 * strokes and clicks send, then how delivered and landed items show. The game starts once for the
 * class. The second test therefore begins by closing the station and emptying all 36 inventory
 * slots, so it does not depend on what the first test left behind.
 */
package ru.obnevio.stirandcharm.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.pockyl.diegesis.impl.DiegesisRuntime;

import net.minecraft.world.item.ItemStack;

import ru.obnevio.stirandcharm.Play;

/** J12: the pot scene (KitchenBehavior and its parts) turns strokes and clicks into the pot's actions. */
class KitchenSceneTest extends Play {
    @BeforeAll
    static void boot() {
        start(Set.of());
    }

    static String node(String name) {
        return String.valueOf(DiegesisRuntime.openView().nodeRaw(name).describe());
    }

    @Test
    void strokesAndClicksSendStirCollectServeAndTakeLiquid() {
        run("place minecraft:campfire 0 0 0 lit=true", "place farm_and_charm:cooking_pot 0 1 0", "use 0 1 0",
            "carry minecraft:water_bucket", "click mouth", "tick 40", "show");
        // A held stroke streams stir every other tick, and nothing once released.
        String held = run("cursor 10 8", "press stir_handle", "tick 10", "release stir_handle", "tick 10", "show");
        // Ten held ticks at one stir every other tick give five. The cursor at 10 8 shows up in
        // the action as x:2.0 and z:0.0.
        assertTrue(held.contains("> action stir {x:2.0f,z:0.0f} (5 times)\n"), held);
        // A quick click pins the stir (the contents can't be clicked meanwhile) until the next stroke ends.
        String pinned = run("press stir_handle", "release stir_handle", "tick 10", "click contents right",
            "press stir_handle", "release stir_handle", "tick 10", "show");
        assertTrue(pinned.contains("node contents is disabled") && pinned.contains("(5 times)\n"), pinned);
        // A right click on the sunk water asks for it back.
        assertTrue(run("click contents right", "show").contains("> action take_liquid"));
        // A carried bowl is served into the pot; with a meal ready it collects instead.
        assertTrue(run("carry minecraft:bowl 2", "click mouth right", "show").contains("> action serve {one:1b}"));
        run("carry none", "shift 0", "carry farm_and_charm:tomato 2", "click mouth", "carry farm_and_charm:onion",
            "click mouth", "tick 200");
        String ready = run("show");
        assertTrue(ready.contains("drew result left: farm_and_charm:tomato_soup") && ready.contains("\"2 ready\""), ready);
        assertTrue(run("carry minecraft:bowl", "click mouth", "show").contains("> action collect {one:1b,inventory:0b,all:0b}"));
        // The delivered meal stays out of the shown inventory until its flight has landed.
        var inventory = game.player.getInventory();
        // The soup is already counted in slot 0, yet ClientDelivery.visible reports that slot
        // empty until the 30 ticks below have passed.
        assertEquals(1, inventory.getItem(0).getCount());
        assertTrue(ClientDelivery.visible(inventory, 0, false).isEmpty());
        run("tick 30");
        assertEquals(1, ClientDelivery.visible(inventory, 0, false).getCount());
        String all = run("click serve_area shift", "show");
        // The shift click on the serve area asks for every meal and sends it to the inventory,
        // rather than collecting just one.
        assertTrue(all.contains("> action collect {one:0b,inventory:1b,all:1b}"), all);
    }

    /** Solids that arrive together all show once landed, and an empty container in the pot leaves the broth's tint alone. */
    @Test
    void staggeredArrivalsShowAndContainersDoNotTint() {
        run("close", "carry none");
        for (int i = 0; i < 36; i++) game.player.getInventory().setItem(i, ItemStack.EMPTY);
        run("place farm_and_charm:cooking_pot 4 1 0", "give minecraft:brown_mushroom", "give minecraft:red_mushroom",
            "use 4 1 0", "tick 10", "cursor 10.675 10.13", "tick", "click book_open", "tick 30");
        assertFalse(node("ingredient_1").contains("hidden"), node("ingredient_1"));
        // Water, two carrots, then an empty bucket go in. The four cursor points, one tick apart,
        // make one full round of radius 3 about (8, 8).
        run("close", "place farm_and_charm:cooking_pot 6 1 0", "use 6 1 0", "carry minecraft:water_bucket", "click mouth",
            "carry minecraft:carrot 2", "click mouth", "carry minecraft:bucket", "click mouth", "carry none", "press stir_handle",
            "cursor 5 8", "tick", "cursor 8 5", "tick", "cursor 11 8", "tick", "cursor 8 11", "tick", "release stir_handle", "tick");
        // water (#3F76E4) toward the carrot sprite (#E8841C) only, by 0.85 of the stirred mixture
        float m = Math.min(1f, DiegesisRuntime.openView().state().getControl("mixture")) * 0.85f;
        assertTrue(m > 0);
        // Only the text before " floating" is compared, so the rest of the broth's description may
        // change without breaking this check.
        assertEquals(String.format(" liquid=A0%06X", BrothLook.blend(0x3F76E4, 0xE8841C, m)), node("broth").split(" floating")[0]);
    }
}
