// Stand-in for Bakery's JamConsistency (small working replacement).
package net.satisfy.bakery.core.recipe;

import net.minecraft.util.StringRepresentable;

/** How a jam turned out: perfect when every stir came in time, burnt after two missed stirs. */
public enum JamConsistency implements StringRepresentable {
  PERFECT("perfect"), RUNNY("runny"), BURNT("burnt");

  private final String name;

  JamConsistency(String name) { this.name = name; }

  @Override public String getSerializedName() { return name; }

  /** The consistency after this many missed stirs. */
  public static JamConsistency of(int missed) {
    return missed <= 0 ? PERFECT : missed == 1 ? RUNNY : BURNT;
  }
}
