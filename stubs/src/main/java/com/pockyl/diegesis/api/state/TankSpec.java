// Stand-in for Diegesis' TankSpec (liquid tank declaration).
package com.pockyl.diegesis.api.state;

public record TankSpec(int capacity) {
  public static TankSpec of(int capacity) { return new TankSpec(capacity); }
}
