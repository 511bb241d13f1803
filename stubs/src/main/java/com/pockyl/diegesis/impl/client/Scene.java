// Stand-in for Diegesis' loaded scene of a station (only the item-gain flight time is read).
package com.pockyl.diegesis.impl.client;

public record Scene(Definition definition) {
  public record Definition(Gains gains) {}
  public record Gains(float time) {}

  public static Scene standard() { return new Scene(new Definition(new Gains(0.45f))); }
}
