/*
 * Starts with a client config that turns the cooking pot's scene off, then uses a cooking pot, a
 * stone block and a stove, and checks that only the stove opened. It then sends three malformed
 * commands and checks that each one answers only with an error.
 */
package ru.obnevio.stirandcharm.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import org.junit.jupiter.api.Test;

import ru.obnevio.stirandcharm.Play;

/**
 * J11: ClientSetup, as the loader constructs it, reads handily-client.toml and filters scenes with
 * it; the start goes on after a bad line.
 */
class ClientStartTest extends Play {
    @Test
    void clientTogglesKeepScenesClosed() {
        start(Set.of(), "handily-client.toml", "[stations]\ncooking_pot = false\n");
        String out = run("place farm_and_charm:cooking_pot 0 1 0", "place farm_and_charm:stove 2 1 0",
            "place minecraft:stone 4 1 0", "use 0 1 0", "use 4 1 0", "use 2 1 0", "show", "close");
        assertTrue(out.contains("opened handson_farm_charm:stove"), out);
        assertTrue(!out.contains("opened handson_farm_charm:cooking_pot") && out.contains("fuel:"), out);
        // The whole run holds exactly one "opened", so neither the pot nor the stone opened
        // anything.
        assertEquals(1, out.split("opened", -1).length - 1, out);
        assertTrue(run("frobnicate 1 2", "place nowhere", "give minecraft:no_such_item").lines()
            .allMatch(line -> line.startsWith("error: ")));
    }
}
