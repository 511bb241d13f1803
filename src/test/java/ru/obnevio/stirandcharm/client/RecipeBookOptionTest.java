/*
 * Starts its own game with recipe_book = false in the client config and opens a pot with stew
 * ingredients on hand. It then clicks the first book entry and checks three things: the block data
 * still carries book:1b, nothing was drawn and no fill was sent, and the pot's six ingredient
 * slots stay empty.
 */
package ru.obnevio.stirandcharm.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import org.junit.jupiter.api.Test;

import ru.obnevio.stirandcharm.Play;

/** J16: with the client's recipe_book option off the book stays hidden, though the server sets the book flag. */
class RecipeBookOptionTest extends Play {
    @Test
    void bookHiddenWhenClientOptionOff() {
        start(Set.of(), "handily-client.toml", "recipe_book = false\n");
        String out = run("place minecraft:campfire 0 1 0", "place farm_and_charm:cooking_pot 0 2 0", "select 8",
            "give minecraft:brown_mushroom", "give minecraft:red_mushroom", "use 0 2 0", "tick 10",
            RecipeBookTest.FIRST, "tick", "click book_open", "tick 10", "show");
        assertTrue(out.contains("data: {book:1b}") && !out.contains("drew book_open") && !out.contains("action fill")
            && out.contains("ingredients: -, -, -, -, -, -"), out);
    }
}
