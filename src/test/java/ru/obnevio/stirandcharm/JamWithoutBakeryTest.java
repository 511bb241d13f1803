/*
 * Starts without Bakery and checks both registries. The JAM station type is absent, and placing
 * Bakery's pot fails with the unknown-block line. The expected string ends in a newline because
 * run appends one after each printed output.
 */
package ru.obnevio.stirandcharm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import org.junit.jupiter.api.Test;

import com.pockyl.diegesis.api.Diegesis;

/** J7: without Bakery there is no jam station and no jam pot to place. */
class JamWithoutBakeryTest extends Play {
    @Test
    void noJamStation() {
        start(Set.of());
        assertTrue(Diegesis.type(StirAndCharm.JAM).isEmpty());
        assertEquals("error: unknown block bakery:small_cooking_pot\n", run("place bakery:small_cooking_pot 0 1 0 lit=true"));
    }
}
