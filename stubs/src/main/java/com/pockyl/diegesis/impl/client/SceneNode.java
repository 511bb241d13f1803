// Stand-in for a Diegesis scene node: made when first named, records what is set on it.
package com.pockyl.diegesis.impl.client;

import com.pockyl.diegesis.api.client.Floater;
import com.pockyl.diegesis.api.client.MeshShape;
import com.pockyl.diegesis.api.client.NodePainter;
import com.pockyl.diegesis.api.client.NodeView;
import com.pockyl.diegesis.api.scene.NodeDefinition;
import com.pockyl.diegesis.api.scene.Visual;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class SceneNode implements NodeView {
  private final ClientStation station;
  private final String name;
  private final NodeDefinition definition;
  boolean visible = true, enabled = true, onTop;
  final Vector3f offset = new Vector3f(), rotation = new Vector3f();
  float scale = 1f, lastSeconds, shake;
  int tint = -1;
  NodePainter painter;
  Visual visual;
  MeshShape shape;
  ResourceLocation sprite;
  boolean shapeTranslucent;
  Component tooltip;
  // liquid surface
  Integer liquidColor;
  float mottle, wakeStrength, wakeFade, agitation, edgeBoil, current;
  List<Floater> floating = List.of();
  int floatingCount, ripples, wakes;
  float[] obstacles = new float[0];

  SceneNode(ClientStation station, String name) {
    this.station = station;
    this.name = name;
    this.definition = new NodeDefinition(name, new NodeDefinition.Transform(new Vector3f(8, 8, 8), new Vector3f(), 1f));
  }

  public String name() { return name; }
  public void setPainter(NodePainter painter) { this.painter = painter; }
  public NodePainter painter() { return painter; }
  public void setVisible(boolean visible) { this.visible = visible; }
  public boolean isVisible() { return visible; }
  public void setEnabled(boolean enabled) { this.enabled = enabled; }
  public boolean isEnabled() { return enabled; }
  public void setOnTop(boolean onTop) { this.onTop = onTop; }
  public boolean isHovered() { return name.equals(station.hovered()); }
  public void moveTo(float x, float y, float z, float seconds) { offset.set(x, y, z); lastSeconds = seconds; }
  public void rotateTo(float x, float y, float z, float seconds) { rotation.set(x, y, z); lastSeconds = seconds; }
  public void scaleTo(float scale, float seconds) { this.scale = scale; lastSeconds = seconds; }
  public void hopTo(float x, float y, float z, float height, float seconds) { offset.set(x, y, z); lastSeconds = seconds; }
  public void shake(float amount, float seconds) { shake = amount; lastSeconds = seconds; }
  public void setTint(int argb) { tint = argb; }
  public void setVisual(Visual visual) { this.visual = visual; }
  public void setShape(MeshShape shape, ResourceLocation sprite) { setShape(shape, sprite, false); }
  public void setShape(MeshShape shape, ResourceLocation sprite, boolean translucent) { this.shape = shape; this.sprite = sprite; this.shapeTranslucent = translucent; }
  public void setTooltip(Component text) { tooltip = text; }
  public NodeDefinition definition() { return definition; }

  public Matrix4f sceneMatrix() {
    Vector3f at = new Vector3f(definition.transform().pos()).add(offset);
    return new Matrix4f().translate(at)
        .rotateYXZ((float) Math.toRadians(rotation.y), (float) Math.toRadians(rotation.x), (float) Math.toRadians(rotation.z))
        .scale(scale);
  }

  public Vector3f stationPosition() { return new Vector3f(definition.transform().pos()).add(offset); }

  public Vec3 worldPosition() { Vector3f p = stationPosition(); return station.toWorld(p.x, p.y, p.z); }

  public void setLiquidColor(int argb) { liquidColor = argb; }
  public void setMottle(float mottle) { this.mottle = mottle; }
  public void setWakeLook(float strength, float fade) { wakeStrength = strength; wakeFade = fade; }
  public void setFloating(List<Floater> floaters, int count) { floating = new ArrayList<>(floaters); floatingCount = count; }
  public void setAgitation(float agitation) { this.agitation = agitation; }
  public void setEdgeBoil(float boil) { edgeBoil = boil; }
  public void ripple(float x, float z, float strength) { ripples++; }
  public void leaveWake(float x, float z) { wakes++; }
  public void setCurrent(float radPerSec) { current = radPerSec; }
  public void setFloatingObstacles(float[] xzRadius) { obstacles = xzRadius == null ? new float[0] : xzRadius.clone(); }

  /** One line of what is set on the node, or null when nothing differs from a fresh node. */
  public String describe() {
    StringBuilder b = new StringBuilder();
    if (!visible) b.append(" hidden");
    if (!enabled) b.append(" disabled");
    if (onTop) b.append(" onTop");
    if (offset.lengthSquared() > 0) b.append(" offset=").append(vec(offset));
    if (rotation.lengthSquared() > 0) b.append(" rot=").append(vec(rotation));
    if (scale != 1f) b.append(" scale=").append(fmt(scale));
    if (tint != -1) b.append(" tint=").append(String.format("%08X", tint));
    if (visual != null) b.append(" item=").append(visual.item() == null ? "none" : BuiltInRegistries.ITEM.getKey(visual.item()));
    if (shape != null) b.append(" shape=").append(shape.quads()).append("q sprite=").append(sprite);
    if (painter != null) b.append(" painter");
    if (tooltip != null) b.append(" tooltip=\"").append(tooltip.getString()).append('"');
    if (liquidColor != null) b.append(" liquid=").append(String.format("%08X", liquidColor)).append(" floating=").append(Math.min(floatingCount, floating.size()));
    return b.isEmpty() ? null : b.toString();
  }

  static String vec(Vector3f v) { return "(" + fmt(v.x) + "," + fmt(v.y) + "," + fmt(v.z) + ")"; }
  static String fmt(float f) { return f == Math.rint(f) ? String.valueOf((int) f) : String.format("%.2f", f); }
}
