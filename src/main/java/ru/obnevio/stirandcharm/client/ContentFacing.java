/*
 * Turns station content about the vertical axis to match the camera's side. The yaw is
 * HandilyCamera.side times -90 degrees, so each step of side is a quarter turn.
 */
package ru.obnevio.stirandcharm.client;

import com.pockyl.diegesis.api.client.NodeView;
import com.pockyl.diegesis.api.client.StationView;

final class ContentFacing {
	private ContentFacing() {
	}

	static float yaw(StationView view) {
		return -HandilyCamera.side(view.pos(), view.facing()) * 90F;
	}

	static void turn(StationView view, NodeView node) {
		node.rotateTo(0F, yaw(view), 0F, 0F);
	}
}
