// Stand-in for Diegesis' Floater (a piece floating on a liquid surface).
package com.pockyl.diegesis.api.client;

public record Floater(Floater.Kind kind, int argb, float size) {
  public enum Kind { LEAF, CHUNK, NUGGET }
  public static final Kind LEAF = Kind.LEAF, CHUNK = Kind.CHUNK, NUGGET = Kind.NUGGET;
}
