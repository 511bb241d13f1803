// Stand-in for Minecraft's IntegerProperty (plain working replacement; values min..max).
package net.minecraft.world.level.block.state.properties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IntegerProperty extends Property<Integer> {
  private final List<Integer> values;
  public final int min, max;

  /**
   * This stub has no range check, so max below min gives an empty value list; Minecraft throws
   * when min is negative or max is not above min.
   */
  protected IntegerProperty(String name, int min, int max) {
    super(name, Integer.class);
    this.min = min;
    this.max = max;
    List<Integer> v = new ArrayList<>();
    for (int i = min; i <= max; i++) v.add(i);
    values = Collections.unmodifiableList(v);
  }

  public static IntegerProperty create(String name, int min, int max) { return new IntegerProperty(name, min, max); }
  @Override public List<Integer> getPossibleValues() { return values; }
  @Override public String getName(Integer value) { return value.toString(); }
}
