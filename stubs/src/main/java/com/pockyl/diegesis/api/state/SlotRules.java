// Stand-in for Diegesis' SlotRules (immutable player-insertion rules of a slot group).
package com.pockyl.diegesis.api.state;

import java.util.function.Predicate;
import net.minecraft.world.item.ItemStack;

public final class SlotRules {
  public static final SlotRules DEFAULT = new SlotRules(false, 64, s -> true);

  private final boolean kept;
  private final int maxStack;
  private final Predicate<ItemStack> filter;

  private SlotRules(boolean kept, int maxStack, Predicate<ItemStack> filter) { this.kept = kept; this.maxStack = maxStack; this.filter = filter; }

  public SlotRules kept() { return new SlotRules(true, maxStack, filter); }
  public SlotRules maxStack(int max) { return new SlotRules(kept, max, filter); }
  public SlotRules accepts(Predicate<ItemStack> f) { return new SlotRules(kept, maxStack, f); }

  public boolean isKept() { return kept; }
  public int maxStackSize() { return maxStack; }
  public boolean test(ItemStack stack) { return filter.test(stack); }
}
