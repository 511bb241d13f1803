/*
 * Plays Farm & Charm's cooking pot in one game without extra mods. Each test clears hands and
 * inventory and uses its own x. Through typed commands it checks ownership and bowl handling,
 * pouring and stirring, cooking with the tank's broth level, and serving with the deferred vessel
 * from MealVessels. It also checks that an unheated pot does not cook and that a right click
 * returns the poured water.
 */
package ru.obnevio.stirandcharm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.satisfy.farm_and_charm.core.block.entity.CookingPotBlockEntity;

/** J2: the cooking pot station, played from the start's commands. */
class PotStationTest extends Play {
    /** A held stroke circling the stir handle (a sample every other tick). */
    static final String[] STIR = {"cursor 10 8", "press stir_handle", "tick 2", "cursor 8 10", "tick 2",
        "cursor 6 8", "tick 2", "cursor 8 6", "tick 2", "release stir_handle"};

    @BeforeAll
    static void boot() {
        start(Set.of());
    }

    @BeforeEach
    void emptyHands() {
        run("close", "carry none");
        for (int i = 0; i < 36; i++) game.player.getInventory().setItem(i, ItemStack.EMPTY);
    }

    static CookingPotBlockEntity pot(int x) {
        return (CookingPotBlockEntity) game.level.getBlockEntity(new BlockPos(x, 1, 0));
    }

    static int count(net.minecraft.world.item.Item item) {
        return game.player.getInventory().countItem(item);
    }

    /** Water, two tomatoes and an onion into the open pot: tomato soup, two bowls of it. */
    static void soup() {
        run("carry minecraft:water_bucket", "click mouth", "carry farm_and_charm:tomato 2", "click mouth",
            "carry farm_and_charm:onion", "click mouth");
    }

    @Test
    void cooksStirredSoupAndServesItIntoBowls() {
        run("place minecraft:campfire 0 0 0 lit=true", "place farm_and_charm:cooking_pot 0 1 0", "give minecraft:bowl 3", "use 0 1 0");
        CookingPotBlockEntity pot = pot(0);
        // After use, the Owner saved in the pot's tag equals the player's UUID.
        assertEquals(game.player.getUUID(), pot.saveWithoutMetadata(game.level.registryAccess()).getUUID("Owner"));
        // The bowl is a serving dish and no recipe's ingredient: the inputs refuse it, a carried one goes to slot 6.
        assertTrue(run("shift 0").contains("nothing moved"));
        run("carry minecraft:bowl", "click mouth");
        assertEquals(1, pot.getItem(6).getCount());
        soup();
        // Pouring water sets the pour tick away from its "never" value.
        assertNotEquals(Long.MIN_VALUE, ((BrothState) pot).handily$poured(), "the water counts as poured");
        run(STIR);
        String stirred = run("show");
        assertTrue(stirred.contains("heated=1") && stirred.contains("stirring=1") && stirred.contains("spoon_z=-2")
            && stirred.contains("tank broth: handson_farm_charm:soup 64/100"), stirred);
        // One held stroke of four samples lifts the mixture above 0.2.
        assertTrue(((BrothState) pot).handily$mixture() > 0.2f, "three quarter turns raise the mixture");

        String cooked = run("tick 192", "show");
        // After 192 more ticks two soups are ready and owe 2 bowls, and the broth tank rises from
        // 64 to 75.
        assertTrue(cooked.contains("result: 2 farm_and_charm:tomato_soup") && cooked.contains("unserved:2")
            && cooked.contains("tank broth: handson_farm_charm:soup 75/100"), cooked);
        // The bowl in slot 6 is used before the inventory's; the pot's experience drops with the first meal.
        String first = run("click serve_area", "show");
        assertTrue(pot.getItem(6).isEmpty() && first.contains("experience: 1"), first);
        // Of the 3 bowls given, the carried one sits in slot 6. The first serving empties slot 6,
        // so the inventory still has 3; the shifted serving takes one, leaving 2 bowls and 2
        // soups.
        assertEquals(3, count(Items.BOWL));
        run("click serve_area shift");
        assertEquals(2, count(Items.BOWL));
        assertEquals(2, count(net.satisfy.farm_and_charm.core.registry.ObjectRegistry.TOMATO_SOUP.get()));
        assertTrue(pot.getItem(7).isEmpty());
    }

    @Test
    void noHeatNoVesselAndTakingTheWaterBack() {
        run("place farm_and_charm:cooking_pot 2 1 0", "use 2 1 0");
        soup();
        // Without a campfire, progress stays 0 and heated is 0.
        assertTrue(run("tick 40", "show").contains("progress=0 heated=0"), "an unheated pot does not cook");
        // A right click on the contents hands back the last poured liquid.
        run("click contents right");
        assertEquals(1, count(Items.WATER_BUCKET));
        assertTrue(pot(2).getItem(0).isEmpty());

        // With a campfire placed, shift 0 pours the bucket back in, and 200 ticks cook the soup.
        run("place minecraft:campfire 2 0 0 lit=true", "shift 0", "tick 200");
        String failed = run("click serve_area", "show");
        // No bowl anywhere: serving fails with the message and both meals stay in the pot.
        assertTrue(failed.contains("message: No vessel to serve into, or no room in your inventory")
            && failed.contains("result: 2 farm_and_charm:tomato_soup"), failed);
        // A carried bowl brought to the pot collects one meal into it.
        run("carry minecraft:bowl 2", "click mouth");
        // Of 2 carried bowls one takes a meal, leaving 1 carried and 1 soup in slot 7.
        assertEquals(1, game.player.inventoryMenu.getCarried().getCount());
        assertEquals(1, pot(2).getItem(7).getCount());
    }
}
