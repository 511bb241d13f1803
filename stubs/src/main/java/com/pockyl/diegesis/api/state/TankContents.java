// Stand-in for Diegesis' TankContents (liquid id and amount in a tank).
package com.pockyl.diegesis.api.state;

import net.minecraft.resources.ResourceLocation;

public record TankContents(ResourceLocation liquid, int amount) {
  public static final TankContents EMPTY = new TankContents(null, 0);
  public static TankContents of(ResourceLocation liquid, int amount) { return new TankContents(liquid, amount); }
  public boolean isEmpty() { return liquid == null || amount <= 0; }
}
