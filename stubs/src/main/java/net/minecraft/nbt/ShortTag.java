// Stand-in for Minecraft's ShortTag (plain working replacement).
package net.minecraft.nbt;

/**
 * Each call makes a new instance here, while Minecraft caches small values.
 */
public final class ShortTag extends NumericTag {
  private final short data;
  private ShortTag(short data) { this.data = data; }
  public static ShortTag valueOf(short data) { return new ShortTag(data); }
  @Override public byte getId() { return TAG_SHORT; }
  @Override public Number getAsNumber() { return data; }
  @Override public String toString() { return data + "s"; }
}
