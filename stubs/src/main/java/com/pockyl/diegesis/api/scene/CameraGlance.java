// Stand-in for Diegesis' CameraGlance (a named alternative camera shot).
package com.pockyl.diegesis.api.scene;

import org.joml.Vector3fc;

public record CameraGlance(Vector3fc position, Vector3fc target) {}
