// Stand-in for Diegesis' client facade (behaviours, liquids, views, focus progress).
package com.pockyl.diegesis.api.client;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.pockyl.diegesis.impl.DiegesisRuntime;
import com.pockyl.diegesis.impl.client.focus.FocusController;
import java.util.*;
import java.util.function.Function;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

public final class DiegesisClient {
  private static final Map<ResourceLocation, Function<StationView, StationBehavior>> BEHAVIORS = new HashMap<>();
  private static final Map<ResourceLocation, LiquidLook> LIQUIDS = new HashMap<>();

  public static void registerBehavior(ResourceLocation stationId, Function<StationView, StationBehavior> factory) { BEHAVIORS.put(stationId, factory); }
  public static void registerLiquid(ResourceLocation id, LiquidLook look) { LIQUIDS.put(id, look); }

  public static StationBehavior behaviorFor(ResourceLocation stationId, StationView view) {
    Function<StationView, StationBehavior> f = BEHAVIORS.get(stationId);
    return f == null ? new StationBehavior() {} : f.apply(view);
  }
  public static Optional<LiquidLook> liquid(ResourceLocation id) { return Optional.ofNullable(id == null ? null : LIQUIDS.get(id)); }

  public static Optional<StationView> station(BlockPos pos) { return Optional.ofNullable(DiegesisRuntime.view(pos)); }
  public static Optional<StationView> focusedStation() { return Optional.ofNullable(FocusController.get().station()); }
  public static float goingOver() { return FocusController.get().goingOver(); }
  public static float arrival() { return FocusController.get().arrival(); }

  /** Wraps a buffer source so every vertex colour is multiplied by {@code argb}. */
  public static MultiBufferSource tinted(MultiBufferSource source, int argb) {
    return type -> new Tinted(source.getBuffer(type), argb);
  }

  private record Tinted(VertexConsumer out, int tint) implements VertexConsumer {
    private int mul(int c, int shift) { return c * ((tint >>> shift) & 0xFF) / 255; }
    public VertexConsumer addVertex(float x, float y, float z) { out.addVertex(x, y, z); return this; }
    public VertexConsumer setColor(int r, int g, int b, int a) { out.setColor(mul(r, 16), mul(g, 8), mul(b, 0), mul(a, 24)); return this; }
    public VertexConsumer setUv(float u, float v) { out.setUv(u, v); return this; }
    public VertexConsumer setUv1(int u, int v) { out.setUv1(u, v); return this; }
    public VertexConsumer setUv2(int u, int v) { out.setUv2(u, v); return this; }
    public VertexConsumer setNormal(float x, float y, float z) { out.setNormal(x, y, z); return this; }
  }

  private DiegesisClient() {}
}
