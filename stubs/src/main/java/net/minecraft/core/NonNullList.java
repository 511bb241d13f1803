// Stand-in for Minecraft's NonNullList (plain working replacement: fixed-size list with a default, or a growable one).
package net.minecraft.core;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Rejects null on set and add, and lists from withSize or of keep a fixed size.
 */
public class NonNullList<E> extends AbstractList<E> {
  private final List<E> list;
  private final E defaultValue;

  protected NonNullList(List<E> list, E defaultValue) { this.list = list; this.defaultValue = defaultValue; }

  public static <E> NonNullList<E> create() { return new NonNullList<>(new ArrayList<>(), null); }
  public static <E> NonNullList<E> withSize(int size, E def) {
    Objects.requireNonNull(def);
    Object[] a = new Object[size];
    Arrays.fill(a, def);
    @SuppressWarnings("unchecked") List<E> l = (List<E>) Arrays.asList(a);
    return new NonNullList<>(l, def);
  }
  @SafeVarargs public static <E> NonNullList<E> of(E def, E... items) {
    return new NonNullList<>(Arrays.asList(items), def);
  }

  @Override public E get(int i) { return list.get(i); }
  @Override public E set(int i, E e) { return list.set(i, Objects.requireNonNull(e)); }
  @Override public void add(int i, E e) { list.add(i, Objects.requireNonNull(e)); }
  @Override public E remove(int i) { return list.remove(i); }
  @Override public int size() { return list.size(); }
  /** Fixed-size lists reset every element to the default and keep their size. */
  @Override public void clear() {
    if (defaultValue == null) list.clear();
    else for (int i = 0; i < list.size(); i++) list.set(i, defaultValue);
  }
}
