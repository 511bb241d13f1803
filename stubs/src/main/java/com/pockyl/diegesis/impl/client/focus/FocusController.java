// Stand-in for Diegesis' FocusController (camera focus on the worked station, freeing the mouse while there; mixin target).
package com.pockyl.diegesis.impl.client.focus;

import com.pockyl.diegesis.api.scene.CameraRig;
import com.pockyl.diegesis.impl.client.ClientStation;
import java.util.Map;
import net.minecraft.client.Minecraft;
import org.joml.Vector3f;
import org.joml.Vector3fc;

public final class FocusController {
  private static final FocusController INSTANCE = new FocusController();
  private static final CameraRig NO_RIG = new CameraRig(new Vector3f(8, 24, 26), new Vector3f(8, 6, 8), Map.of());

  private ClientStation station;
  private Vector3f basePosition = new Vector3f();
  private Vector3f baseTarget = new Vector3f();
  private final Vector3f cameraPosition = new Vector3f();
  private final Vector3f cameraTarget = new Vector3f();
  private float arrival = 1f, goingOver = 1f;

  public static FocusController get() { return INSTANCE; }

  public ClientStation station() { return station; }

  public CameraRig rig() { return station == null ? NO_RIG : station.rig(); }

  public void focus(ClientStation next) {
    boolean switching = station != null && station != next;
    station = next;
    arrival = 0f;
    goingOver = switching ? 0f : 1f;
    snapBaseShot();
    cameraPosition.set(basePosition);
    cameraTarget.set(baseTarget);
    Minecraft.getInstance().mouseHandler.releaseMouse();
  }

  /** Leaves the station: the camera goes back to the player and the mouse is grabbed again. */
  public void unfocus() {
    station = null;
    arrival = 1f;
    goingOver = 1f;
    Minecraft.getInstance().mouseHandler.grabMouse();
  }

  /** Takes the base camera shot (station space) from the rig when focusing. */
  private void snapBaseShot() {
    basePosition = new Vector3f(rig().position());
    baseTarget = new Vector3f(rig().target());
  }

  /** Per render frame: eases the camera toward the rig's shot. */
  public void frame(float dt) {
    if (station == null) return;
    arrival = Math.min(1f, arrival + dt / 0.5f);
    goingOver = Math.min(1f, goingOver + dt / 0.5f);
    Vector3fc position = rig().position();
    Vector3fc target = rig().target();
    float k = Math.min(1f, dt * 8f);
    cameraPosition.lerp(position, k);
    cameraTarget.lerp(target, k);
  }

  public float arrival() { return arrival; }
  public float goingOver() { return goingOver; }
  public Vector3fc basePosition() { return basePosition; }
  public Vector3fc baseTarget() { return baseTarget; }
  public Vector3fc cameraPosition() { return cameraPosition; }
  public Vector3fc cameraTarget() { return cameraTarget; }
}
