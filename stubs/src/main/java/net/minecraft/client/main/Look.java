// Not in the game: the start's `look` command. Prints whether the mouse is grabbed, what the last frame drew of the block
// entity at a block (vertices per render type, items) and the quads of the block's baked model; positions in block pixels.
package net.minecraft.client.main;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import com.pockyl.diegesis.impl.DiegesisRuntime;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RecordingBufferSource;
import net.minecraft.client.renderer.block.BlockModelShaper;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import org.joml.Vector3f;

final class Look {
  private static final Direction[] SIDES = {null, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST};

  static String look(Level level, BlockPos pos, Map<BlockPos, LevelRenderer.BlockEntityDraw> world) {
    StringBuilder b = new StringBuilder("mouse: ").append(Minecraft.getInstance().mouseHandler.isMouseGrabbed() ? "grabbed" : "free");
    if (pos == null) return b.toString();
    LevelRenderer.BlockEntityDraw drawn = world.get(pos);
    if (drawn != null) {
      drawn.buffers().byType().forEach((type, all) -> {
        if (all.isEmpty()) return;
        List<float[]> at = new ArrayList<>();
        Set<String> colours = new LinkedHashSet<>();
        for (RecordingBufferSource.Vertex v : all) {
          at.add(new float[]{v.x, v.y, v.z});
          colours.add(String.format("#%08X", v.argb()));
        }
        b.append("\ndrew ").append(type).append(": ").append(at.size()).append(" vertices ").append(box(at))
            .append(" colour ").append(String.join(" ", colours));
      });
      for (ItemRenderer.Drawn d : drawn.items()) {
        Vector3f t = d.pose().getTranslation(new Vector3f());
        b.append("\ndrew item ").append(DiegesisRuntime.stackText(d.stack())).append(" at ").append(box(List.of(new float[]{t.x, t.y, t.z})));
      }
    }
    BlockState state = level.getBlockState(pos);
    BakedModel model = Minecraft.getInstance().getBlockRenderer().getBlockModel(state);
    b.append("\nmodel ").append(BlockModelShaper.stateToModelLocation(state)).append(':');
    for (Direction side : SIDES)
      for (BakedQuad q : model.getQuads(state, side, null)) {
        int[] v = q.getVertices();
        List<float[]> at = new ArrayList<>();
        for (int i = 0; i < 4; i++) at.add(new float[]{f(v, i * BakedQuad.STRIDE), f(v, i * BakedQuad.STRIDE + 1), f(v, i * BakedQuad.STRIDE + 2)});
        b.append("\n  ").append(q.getSprite().contents().name().getPath()).append(' ').append(q.getDirection().getSerializedName())
            .append(' ').append(box(at));
      }
    return b.toString();
  }

  private static float f(int[] v, int i) { return Float.intBitsToFloat(v[i]); }

  /** The pixel bounds of points given in block units, e.g. x3..13 y0 z3..13. */
  private static String box(List<float[]> points) {
    StringBuilder b = new StringBuilder();
    for (int a = 0; a < 3; a++) {
      float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
      for (float[] p : points) { min = Math.min(min, p[a] * 16); max = Math.max(max, p[a] * 16); }
      b.append(a == 0 ? "x" : a == 1 ? " y" : " z").append(num(min)).append(max - min > 0.05f ? ".." + num(max) : "");
    }
    return b.toString();
  }

  private static String num(float v) {
    String s = String.format(Locale.ROOT, "%.2f", v).replaceAll("\\.?0+$", "");
    return s.equals("-0") ? "0" : s;
  }

  private Look() {}
}
