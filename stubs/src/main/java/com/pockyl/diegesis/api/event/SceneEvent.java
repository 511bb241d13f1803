// Stand-in for Diegesis' SceneEvent (pointer events on scene nodes).
package com.pockyl.diegesis.api.event;

import org.joml.Vector3fc;

public sealed interface SceneEvent {
  String node();
  int button();

  record Click(String node, int button) implements SceneEvent {}

  /** A press-drag-release on a handle; {@code at} is the cursor in station space. */
  record Stroke(String node, int button, Phase phase, Vector3fc at) implements SceneEvent {
    public enum Phase { START, MOVE, END }
  }
}
