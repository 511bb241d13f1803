// Stand-in for Diegesis' MeshShape (quads of corners with sprite-relative uv and normals).
package com.pockyl.diegesis.api.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public final class MeshShape {
  /** x, y, z, u, v, nx, ny, nz */
  private final List<float[]> corners;

  private MeshShape(List<float[]> corners) { this.corners = List.copyOf(corners); }

  public static Builder builder() { return new Builder(); }
  public int quads() { return corners.size() / 4; }
  public Mesh mesh() { return new Mesh(); }

  public final class Mesh {
    public void draw(PoseStack.Pose pose, VertexConsumer out, TextureAtlasSprite sprite, int light) {
      int whole = corners.size() / 4 * 4;
      for (int i = 0; i < whole; i++) {
        float[] c = corners.get(i);
        out.addVertex(pose, c[0], c[1], c[2]).setColor(-1)
            .setUv(sprite.getU(c[3]), sprite.getV(c[4])).setOverlay(655360).setLight(light)
            .setNormal(pose, c[5], c[6], c[7]);
      }
    }
  }

  public static final class Builder {
    private final List<float[]> corners = new ArrayList<>();
    public Builder corner(float x, float y, float z, float u, float v, float nx, float ny, float nz) {
      corners.add(new float[] {x, y, z, u, v, nx, ny, nz});
      return this;
    }
    public MeshShape build() { return new MeshShape(corners); }
  }
}
