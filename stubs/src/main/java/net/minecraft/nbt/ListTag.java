// Stand-in for Minecraft's ListTag (plain working replacement: a list of tags of one type).
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * Fixes its element type at the first add and clears it when the list becomes empty.
 */
public class ListTag extends AbstractList<Tag> implements Tag {
  private final List<Tag> list = new ArrayList<>();
  private byte type;

  public ListTag() {}

  @Override public byte getId() { return TAG_LIST; }
  public int getElementType() { return type; }
  @Override public int size() { return list.size(); }
  @Override public Tag get(int i) { return list.get(i); }

  private void check(Tag t) {
    if (t.getId() == 0) throw new IllegalArgumentException("End tag in list");
    if (type == 0 || list.isEmpty()) type = t.getId();
    else if (type != t.getId()) throw new UnsupportedOperationException("Tag type " + t.getId() + " in a list of " + type);
  }
  @Override public boolean add(Tag t) { check(t); return list.add(t); }
  @Override public void add(int i, Tag t) { check(t); list.add(i, t); }
  @Override public Tag set(int i, Tag t) {
    // With one element the type may change on replacement, while vanilla's set rejects any type
    // other than the list's.
    if (list.size() > 1 && t.getId() != type) throw new UnsupportedOperationException("Wrong tag type in list");
    type = t.getId();
    return list.set(i, t);
  }
  @Override public Tag remove(int i) { Tag t = list.remove(i); if (list.isEmpty()) type = 0; return t; }
  @Override public void clear() { list.clear(); type = 0; }

  public CompoundTag getCompound(int i) { return i >= 0 && i < size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag(); }
  public ListTag getList(int i) { return i >= 0 && i < size() && list.get(i) instanceof ListTag l ? l : new ListTag(); }
  public String getString(int i) {
    if (i < 0 || i >= size()) return "";
    Tag t = list.get(i);
    return t instanceof StringTag s ? s.getAsString() : t.toString();
  }
  private NumericTag num(int i) { return i >= 0 && i < size() && list.get(i) instanceof NumericTag n ? n : null; }
  public int getInt(int i) { NumericTag n = num(i); return n instanceof IntTag ? n.getAsInt() : 0; }
  public float getFloat(int i) { NumericTag n = num(i); return n instanceof FloatTag ? n.getAsFloat() : 0f; }
  public double getDouble(int i) { NumericTag n = num(i); return n instanceof DoubleTag ? n.getAsDouble() : 0d; }

  @Override public ListTag copy() {
    ListTag c = new ListTag();
    for (Tag t : list) c.add(t.copy());
    return c;
  }
  @Override public boolean equals(Object o) { return this == o || o instanceof ListTag l && list.equals(l.list); }
  @Override public int hashCode() { return list.hashCode(); }
  @Override public String toString() { return list.toString(); }
}
