/*
 * Opens one roaster from each of its four sides in turn. For each side it checks that the focus
 * controller's base and current camera positions both equal that side's approach glance, and that
 * the approach UI is turned to match. At the end it checks that the four glances all differ.
 */
package ru.obnevio.stirandcharm.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import com.pockyl.diegesis.impl.DiegesisRuntime;
import com.pockyl.diegesis.impl.client.ClientStation;
import com.pockyl.diegesis.impl.client.focus.FocusController;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

import ru.obnevio.stirandcharm.Play;

/** J19: the camera takes the glance of the side the player opens a station from, and the approach UI turns with it. */
class CameraSideTest extends Play {
    @Test
    void openingFromEachSideTakesThatSidesGlance() {
        start(Set.of());
        run("place farm_and_charm:roaster 0 1 0");
        // the roaster faces north; sides count quarter turns from it in Minecraft's order S, W, N, E
        String[] stands = {"0.5 1 2.5", "-1.5 1 0.5", "0.5 1 -1.5", "2.5 1 0.5"};
        // sides[i] is the side for stands[i]. Standing south at z 2.5 is two quarter turns from
        // the north face, west is three, north is none and east is one.
        int[] sides = {2, 3, 0, 1};
        Set<String> shots = new HashSet<>();
        for (int i = 0; i < 4; i++) {
            run("stand " + stands[i], "use 0 1 0", "tick 3");
            ClientStation view = DiegesisRuntime.openView();
            String glance = new Vector3f(view.rig().glance("approach_" + sides[i]).orElseThrow().position()).toString();
            FocusController focus = FocusController.get();
            // taken as the base shot, and kept by the frames that follow
            assertEquals(glance, new Vector3f(focus.basePosition()).toString(), stands[i]);
            assertEquals(glance, new Vector3f(focus.cameraPosition()).toString(), stands[i]);
            String ui = String.valueOf(view.nodeRaw("approach_ui").describe());
            // The UI turns by -90 degrees per quarter turn, so side 3 expects rot=(0,-270,0), and
            // side 0 shows no rotation at all.
            assertTrue(sides[i] == 0 ? !ui.contains("rot=") : ui.contains("rot=(0," + -90 * sides[i] + ",0)"), ui);
            shots.add(glance);
            run("close");
        }
        assertEquals(4, shots.size());
    }
}
