// Stand-in for Bakery's DataComponentRegistry (small working replacement: PERFECT_JAM, carrying the cook's UUID as text).
package net.satisfy.bakery.core.registry;

import net.minecraft.core.component.DataComponentType;

public final class DataComponentRegistry {
  public static final Entry<DataComponentType<String>> PERFECT_JAM = new Entry<>("perfect_jam");

  private DataComponentRegistry() {}
}
