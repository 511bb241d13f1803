// Stand-in for Diegesis' authored node definition (name and rest transform).
package com.pockyl.diegesis.api.scene;

import org.joml.Vector3fc;

public record NodeDefinition(String name, Transform transform) {
  public record Transform(Vector3fc pos, Vector3fc rotation, float scale) {}
}
