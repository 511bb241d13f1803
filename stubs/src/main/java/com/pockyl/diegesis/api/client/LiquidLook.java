// Stand-in for Diegesis' LiquidLook (how a tank liquid looks).
package com.pockyl.diegesis.api.client;

public record LiquidLook(int argb, float thickness) {
  public static LiquidLook of(int argb) { return new LiquidLook(argb, 0f); }
  public LiquidLook thick(float thickness) { return new LiquidLook(argb, thickness); }
}
