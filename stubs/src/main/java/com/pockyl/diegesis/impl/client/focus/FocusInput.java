// Stand-in for Diegesis' focus input handling; only the carried-item record is used.
package com.pockyl.diegesis.impl.client.focus;

import net.minecraft.world.item.ItemStack;

public final class FocusInput {
  /** How the carried (cursor) stack is drawn in the scene. */
  public record Carried(ItemStack stack, boolean inWorld, float size) {}

  private FocusInput() {}
}
