// Stand-in for Minecraft's ByteTag (plain working replacement).
package net.minecraft.nbt;

/**
 * valueOf(byte) allocates a new tag on each call, where vanilla caches every byte value.
 */
public final class ByteTag extends NumericTag {
  private final byte data;
  private ByteTag(byte data) { this.data = data; }
  public static final ByteTag ZERO = new ByteTag((byte) 0), ONE = new ByteTag((byte) 1);
  public static ByteTag valueOf(byte data) { return new ByteTag(data); }
  public static ByteTag valueOf(boolean b) { return b ? ONE : ZERO; }
  @Override public byte getId() { return TAG_BYTE; }
  @Override public Number getAsNumber() { return data; }
  @Override public String toString() { return data + "b"; }
}
