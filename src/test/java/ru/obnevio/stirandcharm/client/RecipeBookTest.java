/*
 * Boots one shared game for all the tests, so each test opens its station at its own coordinates.
 * Before every test, any open station is closed and the hands and inventory are emptied. A pick is
 * scripted as a cursor move, a tick and a click on book_open, and each check reads the text that
 * show prints. The last test calls BoardCatalog.pages directly to compare cached instances across
 * a reload and a quit.
 */
package ru.obnevio.stirandcharm.client;

import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.world.item.ItemStack;

import ru.obnevio.stirandcharm.Play;

/** J16 and J20: the recipe book painted on book_open, picks sending fill, and the board catalog's rebuilds. */
class RecipeBookTest extends Play {
    /** The pointer over the first and second well of the list page (columns 0 and 1, row 0). */
    static final String FIRST = "cursor 10.675 10.13", SECOND = "cursor 9.775 10.13";

    @BeforeAll
    static void boot() {
        start(Set.of());
    }

    @BeforeEach
    void emptyHands() {
        // Closes any station a previous test left open, empties the cursor and selects hotbar slot
        // 8. As a result, items given later fill slots 0, 1, 2 and so on.
        run("close", "carry none", "select 8");
        // Clears the 36 main and hotbar slots. Armour and offhand are not touched.
        for (int i = 0; i < 36; i++) game.player.getInventory().setItem(i, ItemStack.EMPTY);
    }

    /** At the pot: the list marks what the inventory covers; a pick it cannot cover fails and moves nothing, another fills the pot. */
    @Test
    void pickFillsThePotOrFails() {
        // The three gives land in slots 0, 1 and 2 (brown mushroom, red mushroom, egg).
        run("place minecraft:campfire 0 1 0", "place farm_and_charm:cooking_pot 0 2 0",
            "give minecraft:brown_mushroom", "give minecraft:red_mushroom", "give minecraft:egg", "use 0 2 0", "tick 10");
        String shown = run("show");
        // The stew is covered by the two mushrooms; the fried egg is drawn faded because the
        // inventory does not cover it.
        assertTrue(shown.contains("drew book_open left: minecraft:mushroom_stew, farm_and_charm:fried_egg (faded),"), shown);
        // The second entry is the fried egg. Its fill is sent but refused, so every pot slot stays
        // empty and the right page marks the missing bacon.
        String failed = run(SECOND, "tick", "click book_open", "show");
        assertTrue(failed.contains("action fill {recipe:\"farm_and_charm:pot_fried_egg\"}")
            && failed.contains("message: Not enough ingredients") && failed.contains("ingredients: -, -, -, -, -, -")
            && failed.contains("right: farm_and_charm:fried_egg, minecraft:egg, farm_and_charm:bacon (faded)"), failed);
        // The stew fill moves one of each mushroom into the pot, and the egg stays in inventory
        // slot 2.
        String filled = run(FIRST, "tick", "click book_open", "show");
        assertTrue(filled.contains("ingredients: 1 minecraft:brown_mushroom, 1 minecraft:red_mushroom, -")
            && filled.contains("inventory (selected 8): 2=1 minecraft:egg\n"), filled);
        // The ribbon closes the book; a click on the shut book opens it again.
        assertTrue(run("cursor 4.75 10.52", "tick", "click book_open", "tick 10", "show").contains("drew book_open: shapes only"));
        assertTrue(run("cursor 8 8", "tick", "click book_open", "tick 10", "show").contains("drew book_open left: "));
    }

    /** At the board: the knife tab narrows the list, and a shift pick cuts a batch from the inventory. */
    @Test
    void boardTabAndBatchPick() {
        // Twenty beef go to slot 0, and the cleaver is the tool that the knife tab's list then
        // shows as covered.
        run("place farm_and_charm:cutting_board 4 1 0", "give minecraft:beef 20", "give farm_and_charm:iron_cleaver", "use 4 1 0", "tick 10");
        String tab = run("cursor 9.37 11.18", "tick", "click book_open", "tick", "show");
        assertTrue(tab.contains("left: minecraft:compass (faded), minecraft:bread (faded), farm_and_charm:iron_cleaver, "
            + "minecraft:iron_axe (faded), farm_and_charm:minced_beef, farm_and_charm:bacon (faded), farm_and_charm:bacon (faded), "
            + "farm_and_charm:chicken_parts (faded), minecraft:bone_meal (faded), minecraft:cooked_chicken (faded), minecraft:wheat_seeds (faded) |"), tab);
        // Sneak is on only for the click, which makes it a batch pick. Of the 20 beef, 16 go onto
        // the board as pending and 4 stay in slot 0.
        String cut = run(FIRST, "tick", "sneak on", "click book_open", "sneak off", "show");
        assertTrue(cut.contains("pending: 16 minecraft:beef") && cut.contains("0=4 minecraft:beef"), cut);
    }

    /** At the board: 13 recipes make two pages; the forward arrow turns to the second, where a pick fills the board. */
    @Test
    void boardPageTurn() {
        // This board sits at 6 1 0, apart from the other test's board at 4 1 0. The inventory is
        // empty, so every entry is uncovered.
        run("place farm_and_charm:cutting_board 6 1 0", "use 6 1 0", "tick 10");
        String first = run("show");
        // The regex requires exactly 16 comma-separated entries before the page number "1" on the
        // left page, and the forward arrow sprite.
        assertTrue(first.matches("(?s).*drew book_open left: ([^,|]+, ){16}\"1\" \\|.*\\(sprites: widget/page_forward.png\\).*"), first);
        // The cursor here is on the forward arrow, and the 20 ticks let the page turn finish
        // before show.
        String second = run("cursor 9 5.4", "tick", "click book_open", "tick 20", "show");
        assertTrue(second.contains("iron_axe (faded), farm_and_charm:salad (faded), \"2\" |")
            && second.contains("(sprites: widget/page_backward.png)"), second);
        // Lettuce, tomato, onion and a bowl cover the salad, which is the first entry on page two.
        String picked = run("give farm_and_charm:lettuce", "give farm_and_charm:tomato", "give farm_and_charm:onion",
            "give minecraft:bowl", FIRST, "tick", "click book_open", "show");
        // The picked salad is complete once its ingredients are on the board, so it is assembled at once.
        assertTrue(picked.contains("action fill {recipe:\"farm_and_charm:assembly_salad\"")
            && picked.contains("inventory (selected 8): 0=1 farm_and_charm:salad\n"), picked);
    }

    /** The catalog is kept while the recipes stay, rebuilt on reload (recipes and tags updated) and dropped on logout. */
    @Test
    void catalogRebuiltOnReloadAndLogout() {
        var level = game.clientLevel;
        var pages = BoardCatalog.pages(level);
        // Two calls with no change in between return the same cached list.
        assertSame(pages, BoardCatalog.pages(level));
        run("reload");
        var reloaded = BoardCatalog.pages(level);
        // After a reload, a new list is built.
        assertNotSame(pages, reloaded);
        assertTrue(reloaded.stream().anyMatch(p -> p.key().toString().equals("farm_and_charm:cutting_board_beef")));
        run("quit");
        // Quitting drops the cache, so the next call builds another list.
        assertNotSame(reloaded, BoardCatalog.pages(level));
    }
}
