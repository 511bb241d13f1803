// Stand-in for Minecraft's StatsCounter (plain: a stat -> value table).
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;

public class StatsCounter {
  private final Map<Stat<?>, Integer> values = new HashMap<>();
  public synchronized int getValue(Stat<?> stat) { return values.getOrDefault(stat, 0); }
  /** Non-vanilla signature (vanilla takes a Player first). */
  public synchronized void setValue(Stat<?> stat, int value) { values.put(stat, value); }
}
