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
        run("close", "carry none", "select 8");
        for (int i = 0; i < 36; i++) game.player.getInventory().setItem(i, ItemStack.EMPTY);
    }

    /** At the pot: the list marks what the inventory covers; a pick it cannot cover fails and moves nothing, another fills the pot. */
    @Test
    void pickFillsThePotOrFails() {
        run("place minecraft:campfire 0 1 0", "place farm_and_charm:cooking_pot 0 2 0",
            "give minecraft:brown_mushroom", "give minecraft:red_mushroom", "give minecraft:egg", "use 0 2 0", "tick 10");
        String shown = run("show");
        assertTrue(shown.contains("drew book_open left: minecraft:mushroom_stew, farm_and_charm:fried_egg (faded),"), shown);
        String failed = run(SECOND, "tick", "click book_open", "show");
        assertTrue(failed.contains("action fill {recipe:\"farm_and_charm:pot_fried_egg\"}")
            && failed.contains("message: Not enough ingredients") && failed.contains("ingredients: -, -, -, -, -, -")
            && failed.contains("right: farm_and_charm:fried_egg, minecraft:egg, farm_and_charm:bacon (faded)"), failed);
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
        run("place farm_and_charm:cutting_board 4 1 0", "give minecraft:beef 20", "give farm_and_charm:iron_cleaver", "use 4 1 0", "tick 10");
        String tab = run("cursor 9.37 11.18", "tick", "click book_open", "tick", "show");
        assertTrue(tab.contains("left: minecraft:compass (faded), minecraft:bread (faded), farm_and_charm:iron_cleaver, "
            + "minecraft:iron_axe (faded), farm_and_charm:minced_beef, farm_and_charm:bacon (faded), farm_and_charm:chicken_parts (faded) |"), tab);
        String cut = run(FIRST, "tick", "sneak on", "click book_open", "sneak off", "show");
        assertTrue(cut.contains("pending: 16 minecraft:beef") && cut.contains("0=4 minecraft:beef"), cut);
    }

    /** The catalog is kept while the recipes stay, rebuilt on reload (recipes and tags updated) and dropped on logout. */
    @Test
    void catalogRebuiltOnReloadAndLogout() {
        var level = game.clientLevel;
        var pages = BoardCatalog.pages(level);
        assertSame(pages, BoardCatalog.pages(level));
        run("reload");
        var reloaded = BoardCatalog.pages(level);
        assertNotSame(pages, reloaded);
        assertTrue(reloaded.stream().anyMatch(p -> p.key().toString().equals("farm_and_charm:cutting_board_beef")));
        run("quit");
        assertNotSame(reloaded, BoardCatalog.pages(level));
    }
}
