/*
 * Sets the background-client property before start and checks that the mouse stays free while a
 * cooking pot is opened and closed. It then sets the property to false and checks that the next
 * opening grabs the mouse.
 */
package ru.obnevio.stirandcharm.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.Test;

import ru.obnevio.stirandcharm.Play;

/** J21: with handily.backgroundClient=true the mouse is never grabbed; the property is read at each grab. */
class BackgroundMouseTest extends Play {
    @Test
    void backgroundClientNeverGrabsTheMouse() {
        System.setProperty("handily.backgroundClient", "true");
        start(Set.of());
        var mouse = Minecraft.getInstance().mouseHandler;
        assertFalse(mouse.isMouseGrabbed());
        run("place farm_and_charm:cooking_pot 0 1 0", "use 0 1 0", "close");
        assertFalse(mouse.isMouseGrabbed());

        // System properties are JVM-wide, so this value stays set for any later test run in the
        // same JVM.
        System.setProperty("handily.backgroundClient", "false");
        run("use 0 1 0", "close");
        assertTrue(mouse.isMouseGrabbed());
    }
}
