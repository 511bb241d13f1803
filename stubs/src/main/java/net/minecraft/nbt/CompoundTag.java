// Stand-in for Minecraft's CompoundTag (plain working replacement: an ordered string-keyed map of tags).
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Keeps keys in insertion order, whereas vanilla's backing map has no fixed order. Typed getters
 * give 0, an empty string or a fresh empty tag for a missing or mismatched key, as vanilla does.
 */
public class CompoundTag implements Tag {
  private final Map<String, Tag> tags = new LinkedHashMap<>();

  public CompoundTag() {}

  @Override public byte getId() { return TAG_COMPOUND; }
  public Set<String> getAllKeys() { return tags.keySet(); }
  public int size() { return tags.size(); }
  public boolean isEmpty() { return tags.isEmpty(); }

  public Tag put(String key, Tag value) {
    if (value == null) throw new NullPointerException("Null tag for " + key);
    return tags.put(key, value);
  }
  public void putByte(String k, byte v) { put(k, ByteTag.valueOf(v)); }
  public void putInt(String k, int v) { put(k, IntTag.valueOf(v)); }
  public void putLong(String k, long v) { put(k, LongTag.valueOf(v)); }
  public void putFloat(String k, float v) { put(k, FloatTag.valueOf(v)); }
  public void putDouble(String k, double v) { put(k, DoubleTag.valueOf(v)); }
  public void putString(String k, String v) { put(k, StringTag.valueOf(v)); }
  public void putBoolean(String k, boolean v) { put(k, ByteTag.valueOf(v)); }
  public void putUUID(String k, UUID id) {
    long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
    put(k, new IntArrayTag(new int[] {(int) (m >> 32), (int) m, (int) (l >> 32), (int) l}));
  }

  public Tag get(String key) { return tags.get(key); }
  public byte getTagType(String key) { Tag t = tags.get(key); return t == null ? 0 : t.getId(); }
  public boolean contains(String key) { return tags.containsKey(key); }
  public boolean contains(String key, int type) {
    byte id = getTagType(key);
    return id == type || type == TAG_ANY_NUMERIC && id >= TAG_BYTE && id <= TAG_DOUBLE;
  }
  public void remove(String key) { tags.remove(key); }

  private NumericTag num(String key) { return tags.get(key) instanceof NumericTag n ? n : null; }
  public byte getByte(String k) { NumericTag n = num(k); return n == null ? 0 : n.getAsByte(); }
  public int getInt(String k) { NumericTag n = num(k); return n == null ? 0 : n.getAsInt(); }
  public long getLong(String k) { NumericTag n = num(k); return n == null ? 0L : n.getAsLong(); }
  public float getFloat(String k) { NumericTag n = num(k); return n == null ? 0f : n.getAsFloat(); }
  public double getDouble(String k) { NumericTag n = num(k); return n == null ? 0d : n.getAsDouble(); }
  public boolean getBoolean(String k) { return getByte(k) != 0; }
  public String getString(String k) { return tags.get(k) instanceof StringTag s ? s.getAsString() : ""; }
  public int[] getIntArray(String k) { return tags.get(k) instanceof IntArrayTag a ? a.getAsIntArray() : new int[0]; }
  public boolean hasUUID(String k) { return tags.get(k) instanceof IntArrayTag a && a.getAsIntArray().length == 4; }
  public UUID getUUID(String k) {
    int[] a = getIntArray(k);
    if (a.length != 4) throw new IllegalArgumentException("No UUID at " + k);
    return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
  }
  public CompoundTag getCompound(String k) { return tags.get(k) instanceof CompoundTag c ? c : new CompoundTag(); }
  public ListTag getList(String k, int type) {
    if (tags.get(k) instanceof ListTag l && (l.isEmpty() || l.getElementType() == type)) return l;
    return new ListTag();
  }

  public CompoundTag merge(CompoundTag other) {
    for (String k : other.tags.keySet()) {
      Tag t = other.tags.get(k);
      if (t instanceof CompoundTag c && tags.get(k) instanceof CompoundTag mine) mine.merge(c);
      else put(k, t.copy());
    }
    return this;
  }

  @Override public CompoundTag copy() {
    CompoundTag c = new CompoundTag();
    tags.forEach((k, v) -> c.tags.put(k, v.copy()));
    return c;
  }
  @Override public boolean equals(Object o) { return this == o || o instanceof CompoundTag c && tags.equals(c.tags); }
  @Override public int hashCode() { return tags.hashCode(); }
  @Override public String toString() {
    StringBuilder b = new StringBuilder("{");
    // Keys are written unquoted, while vanilla's string form quotes keys that need it.
    tags.forEach((k, v) -> b.append(b.length() > 1 ? "," : "").append(k).append(':').append(v));
    return b.append('}').toString();
  }
}
