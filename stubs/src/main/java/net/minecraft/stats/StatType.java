// Stand-in for Minecraft's StatType (plain: one Stat per value, cached).
package net.minecraft.stats;

import java.util.IdentityHashMap;
import java.util.Map;

public final class StatType<T> {
  private final String name;
  private final Map<T, Stat<T>> stats = new IdentityHashMap<>();
  public StatType(String name) { this.name = name; }
  public synchronized Stat<T> get(T value) { return stats.computeIfAbsent(value, v -> new Stat<>(this, v)); }
  public boolean contains(T value) { return stats.containsKey(value); }
  @Override public String toString() { return name; }
}
