// Stand-in for Minecraft's NumericTag (plain: base of the number tags).
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
  public abstract Number getAsNumber();
  public long getAsLong() { return getAsNumber().longValue(); }
  public int getAsInt() { return getAsNumber().intValue(); }
  public byte getAsByte() { return getAsNumber().byteValue(); }
  public double getAsDouble() { return getAsNumber().doubleValue(); }
  public float getAsFloat() { return getAsNumber().floatValue(); }
  @Override public Tag copy() { return this; }
  @Override public boolean equals(Object o) {
    return o != null && o.getClass() == getClass() && getAsNumber().equals(((NumericTag) o).getAsNumber());
  }
  /**
   * Adds the type id; the game's IntTag hashes to its plain value.
   */
  @Override public int hashCode() { return getAsNumber().hashCode() * 31 + getId(); }
}
