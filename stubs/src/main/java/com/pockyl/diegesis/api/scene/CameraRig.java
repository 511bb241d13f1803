// Stand-in for Diegesis' CameraRig (a station's camera shot plus named glances, station space).
package com.pockyl.diegesis.api.scene;

import java.util.Map;
import java.util.Optional;
import org.joml.Vector3f;
import org.joml.Vector3fc;

public class CameraRig {
  private final Vector3f position, target;
  private final Map<String, CameraGlance> glances;

  public CameraRig(Vector3fc position, Vector3fc target, Map<String, CameraGlance> glances) {
    this.position = new Vector3f(position); this.target = new Vector3f(target); this.glances = Map.copyOf(glances);
  }

  public Vector3fc position() { return position; }
  public Vector3fc target() { return target; }
  public Optional<CameraGlance> glance(String name) { return Optional.ofNullable(glances.get(name)); }
}
