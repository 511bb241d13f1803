package ru.obnevio.stirandcharm.client;

import com.pockyl.diegesis.api.client.StationView;

/** Turns the appliance UI to face the side the player approaches from. */
final class ApproachCamera {
    static void open(StationView view) {
        if (!HandilyCamera.handily(view)) return;
        // Counter-rotates a quarter turn per side. For example, 2 turns gives -180 degrees about
        // Y.
        int turns = HandilyCamera.side(view.pos(), view.facing());
        view.node("approach_ui").ifPresent(n -> n.rotateTo(0, -turns * 90f, 0, 0));
    }
    private ApproachCamera() {}
}
