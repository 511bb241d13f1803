// Stand-in for Diegesis' NodeView (a named scene node; setters are recorded).
package com.pockyl.diegesis.api.client;

import com.pockyl.diegesis.api.scene.NodeDefinition;
import com.pockyl.diegesis.api.scene.Visual;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import org.joml.Matrix4f;

public interface NodeView {
  String name();
  void setPainter(NodePainter painter);
  void setVisible(boolean visible);
  boolean isVisible();
  void setEnabled(boolean enabled);
  boolean isEnabled();
  void setOnTop(boolean onTop);
  boolean isHovered();
  void moveTo(float x, float y, float z, float seconds);
  void rotateTo(float xDeg, float yDeg, float zDeg, float seconds);
  void scaleTo(float scale, float seconds);
  void hopTo(float x, float y, float z, float height, float seconds);
  void shake(float amount, float seconds);
  void setTint(int argb);
  void setVisual(Visual visual);
  void setShape(MeshShape shape, ResourceLocation sprite);
  void setShape(MeshShape shape, ResourceLocation sprite, boolean translucent);
  void setTooltip(Component text);
  NodeDefinition definition();
  Matrix4f sceneMatrix();
  Vec3 worldPosition();
  // liquid surface (tank nodes)
  void setLiquidColor(int argb);
  void setMottle(float mottle);
  void setWakeLook(float strength, float fade);
  void setFloating(List<Floater> floaters, int count);
  void setAgitation(float agitation);
  void setEdgeBoil(float boil);
  void ripple(float x, float z, float strength);
  void leaveWake(float x, float z);
  void setCurrent(float radPerSec);
  void setFloatingObstacles(float[] xzRadius);
}
