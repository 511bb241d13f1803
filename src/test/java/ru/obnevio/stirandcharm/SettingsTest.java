/*
 * Starts with Bakery and Candlelight installed and a common config that turns every toggle off. It
 * then checks which stations open, whether a Candlelight soup is served from hand, and whether the
 * roaster's fill action moves anything. opened() uses each station at the given x in turn and
 * collects from the transcript the names of those that opened. The config file is then rewritten
 * and reloaded mid-game and the same stations are tried again, so the second half relies on the
 * world, pot and inventory left by the first.
 */
package ru.obnevio.stirandcharm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.pockyl.diegesis.impl.DiegesisRuntime;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.fml.loading.FMLPaths;

/** J10: each common setting keeps its station closed, and recipe_book = false stops fill and the book flag. */
class SettingsTest extends Play {
    /**
     * start() and the later rewrite both use this name, so the reload changes the same file the
     * game read at start.
     */
    private static final String FILE = "handson_farm_charm-common.toml";

    @Test
    void togglesCloseStationsAndBook() throws IOException {
        start(Set.of("bakery", "candlelight"), FILE,
            "cooking_pot = false\ncrafting_bowl = false\nstove = false\ncutting_board = false\nbakery = false\nrecipe_book = false\n");
        // Eight stations two blocks apart, from x 0 to 14, in the order opened() walks them.
        run("place farm_and_charm:cooking_pot 0 1 0", "place candlelight:cooking_pot 2 1 0",
            "place farm_and_charm:crafting_bowl 4 1 0", "place farm_and_charm:stove 6 1 0",
            "place farm_and_charm:cutting_board 8 1 0", "place bakery:small_cooking_pot 10 1 0",
            "place candlelight:cooking_pan 12 1 0", "place farm_and_charm:roaster 14 1 0");
        // Only the Candlelight pan and the roaster have no toggle set to false in this file. The
        // Bakery pot shows as jam_pot in the later list.
        assertEquals("candlelight_pan roaster ", opened(0, 2, 4, 6, 8, 10, 12, 14));
        // A soup cooked in the Candlelight pot is not served from hand while either of its toggles is off.
        Container pot = (Container) game.level.getBlockEntity(new BlockPos(2, 1, 0));
        // The inputs go straight into the pot's container without the scene, so only serving from
        // hand is under test.
        pot.setItem(0, new ItemStack(Items.BROWN_MUSHROOM));
        pot.setItem(1, new ItemStack(Items.RED_MUSHROOM));
        String kept = run("place minecraft:campfire 2 0 0 lit=true", "tick 200", "give minecraft:bowl 1", "use 2 1 0", "show");
        assertTrue(kept.contains("(selected 0): 0=1 minecraft:bowl\n") && pot.getItem(7).is(Items.MUSHROOM_STEW), kept);

        String roaster = run("use 14 1 0", "click lid", "give minecraft:beef 1", "give farm_and_charm:onion 1");
        CompoundTag fill = new CompoundTag();
        fill.putString("recipe", "farm_and_charm:roaster_beef");
        // The fill action is sent straight to the open view, with the beef and onion given but not
        // carried.
        DiegesisRuntime.openView().sendAction("fill", fill);
        roaster += run("show", "close");
        assertTrue(roaster.contains("data: {book:0b}") && roaster.contains("ingredients: -, -, -, -, -, -")
            && roaster.contains("(selected 0): 0=1 minecraft:bowl 1=1 minecraft:beef 2=1 farm_and_charm:onion"), roaster);

        // The file changes while the game runs: the roaster and Candlelight go off, the rest back on.
        Files.writeString(FMLPaths.CONFIGDIR.get().resolve(FILE), "roaster = false\ncandlelight = false\n");
        FMLLoader.loadConfigs();
        assertEquals("cooking_pot crafting_bowl stove cutting_board jam_pot ", opened(0, 2, 4, 6, 8, 10, 12, 14));
        // The bowl was in hand for those uses too.
        assertTrue(run("show").contains("(selected 0): 0=1 minecraft:bowl 1=1 minecraft:beef")
            && pot.getItem(7).is(Items.MUSHROOM_STEW));
    }

    /** Uses the stations at these x and names those that opened. */
    private static String opened(int... xs) {
        StringBuilder names = new StringBuilder();
        for (int x : xs) {
            String out = run("use " + x + " 1 0", "close");
            // The prefix "opened handson_farm_charm:" is 26 characters long, so substring(26) of
            // "opened handson_farm_charm:roaster" leaves "roaster". Any output not starting with
            // that prefix counts as not opened.
            if (out.startsWith("opened handson_farm_charm:")) names.append(out.substring(26).strip()).append(' ');
        }
        return names.toString();
    }
}
