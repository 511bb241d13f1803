/*
 * Starts with only Candlelight installed and compares the registered station ids, by path alone,
 * against seven names, so no Bakery station may appear.
 */
package ru.obnevio.stirandcharm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Set;

import org.junit.jupiter.api.Test;

import com.pockyl.diegesis.api.Diegesis;
import com.pockyl.diegesis.api.station.StationType;

/** J1: the loader constructs StirAndCharm; every station is registered, Candlelight and Bakery ones only when installed. */
class StartTest extends Play {
    @Test
    void registersStationsOfInstalledMods() {
        start(Set.of("candlelight"));
        // Set.copyOf makes the order and any repeats of ids irrelevant to the comparison.
        assertEquals(Set.of("cooking_pot", "crafting_bowl", "stove", "roaster", "cutting_board", "candlelight_pot", "candlelight_pan"),
            Set.copyOf(Diegesis.types().stream().map(StationType::id).map(id -> id.getPath()).toList()));
    }
}
