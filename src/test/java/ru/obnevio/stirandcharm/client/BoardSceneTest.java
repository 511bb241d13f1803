/*
 * Works a cutting board on the client through its scene. The steps are sticking and taking back a
 * knife, placing a porkchop, a missed and a landed chop, taking the item back, then stacking
 * layers and assembling a salad. node() fetches live scene nodes for their visibility and
 * descriptions, and at() turns the first cut mark in the station's state into a cursor command.
 * Every step builds on the board the step before left, so the order of the runs matters.
 */
package ru.obnevio.stirandcharm.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

import com.pockyl.diegesis.impl.DiegesisRuntime;
import com.pockyl.diegesis.impl.client.SceneNode;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Items;

import ru.obnevio.stirandcharm.Play;

/** J14: the board scene (BoardBehavior, ItemVoxels) turns clicks into carve, place, take, chop and assemble. */
class BoardSceneTest extends Play {
    /**
     * Returns the live node, so its visibility and matrix are read at the moment of each call.
     */
    static SceneNode node(String name) {
        return DiegesisRuntime.openView().nodeRaw(name);
    }

    /** The pointer over the first mark's cut line (a texture-less item reads as a 16x16 square), or off it by `off` along the item. */
    static String at(float off) {
        float spot = DiegesisRuntime.openView().state().data().getList("spots", Tag.TAG_FLOAT).getFloat(0);
        // The mark's position along the item maps onto the 16-unit square: spot 0 gives x 4, spot
        // 0.25 gives x 2, and spot 1 gives x -4.
        float x = 4 - 8 * spot;
        // off moves x toward 0 from whichever side it lies on, so x 2 with off 3 becomes -1. The
        // food node's scene matrix then turns that item point into scene coordinates, whose x and
        // z go into the cursor command.
        Vector3f p = node("food").sceneMatrix().transformPosition(new Vector3f(x + (x > 0 ? -off : off), 0, 0));
        return "cursor " + p.x + " " + p.z;
    }

    @Test
    void clicksCarvePlaceChopTakeAndAssemble() throws InterruptedException {
        start(Set.of());
        run("place farm_and_charm:cutting_board 0 1 0", "carry farm_and_charm:iron_cleaver", "use 0 1 0", "tick");
        // A shift-click with a knife on the empty board sticks it; a plain click takes it back.
        String carved = run("click surface shift", "tick", "show");
        assertTrue(carved.contains("> action carve") && carved.contains("knife: 1 farm_and_charm:iron_cleaver"), carved);
        assertTrue(node("carved").isVisible());
        assertTrue(run("click surface", "show").contains("knife: -"));
        // A right click with a carried stack places one item; it shows as a voxel mesh with its next cut dashed.
        String placed = run("carry minecraft:porkchop 2", "click surface right", "tick", "show");
        assertTrue(placed.contains("> action place {one:1b}") && placed.contains("pending: 1 minecraft:porkchop"), placed);
        assertTrue(node("marks").isVisible() && node("food").describe().contains("sprite=minecraft:missingno"));
        String whole = node("food").describe();
        // With the knife carried a stroke off the mark only knocks; on the mark it chops and the mesh parts there.
        run("carry farm_and_charm:iron_cleaver");
        String missed = run(at(3), "click surface", "tick 5", "show");
        assertFalse(missed.contains("action chop"), missed);
        // Waits in real time rather than in ticks between the missed stroke and the chop.
        Thread.sleep(210);
        String chopped = run(at(0), "click surface", "tick 10", "show");
        assertTrue(chopped.contains("> action chop {mark:0") && chopped.contains("chops=1"), chopped);
        // The food description taken before chopping must differ after it; that difference is how
        // the parted mesh is detected.
        assertFalse(whole.equals(node("food").describe()), whole);
        // A right click puts the carried knife away; a right click with nothing carried takes the pending item back.
        String taken = run("click surface right", "click surface right", "show");
        assertTrue(taken.contains("> action take") && taken.contains("pending: -") && taken.contains("carried: -"), taken);
        assertEquals(1, game.player.getInventory().countItem(Items.PORKCHOP));
        // Layers placed from the hand; once ready the serve plane takes the bowl in the inventory and assembles.
        run("give minecraft:bowl", "carry farm_and_charm:tomato", "click surface", "carry farm_and_charm:lettuce", "click surface",
            "carry farm_and_charm:onion", "click surface", "tick");
        // layer_2 is visible only after all three layers are down, and by then the serve area is
        // enabled.
        assertTrue(node("layer_2").isVisible() && node("serve_area").isEnabled());
        String made = run("click serve_area", "tick", "show");
        assertTrue(made.contains("> action assemble {one:1b,inventory:0b,all:0b}") && made.contains("finish:\"TOSS\""), made);
        // The flourish shows the dish on the board, then clears it; the salad is in the inventory.
        run("tick 16");
        // Visibility is checked 16 ticks after the assemble and again 20 ticks later.
        assertTrue(node("dish").isVisible());
        run("tick 20");
        assertFalse(node("dish").isVisible());
        // No bowl is left, so the one given before the layers went into the salad.
        assertEquals(0, game.player.getInventory().countItem(Items.BOWL));
        assertEquals(1, game.player.getInventory().countItem(BuiltInRegistries.ITEM.get(ResourceLocation.parse("farm_and_charm:salad"))));
    }
}
