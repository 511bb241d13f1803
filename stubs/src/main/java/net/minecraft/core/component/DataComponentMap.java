// Stand-in for Minecraft's DataComponentMap (plain: an immutable type -> value map with content equality).
package net.minecraft.core.component;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Keeps values in insertion order and compares maps by content.
 */
public interface DataComponentMap {
  DataComponentMap EMPTY = of(Map.of());

  <T> T get(DataComponentType<? extends T> type);
  Set<DataComponentType<?>> keySet();
  default boolean has(DataComponentType<?> type) { return keySet().contains(type); }
  default <T> T getOrDefault(DataComponentType<? extends T> type, T def) {
    T v = get(type);
    return v != null ? v : def;
  }
  default int size() { return keySet().size(); }
  default boolean isEmpty() { return keySet().isEmpty(); }

  static DataComponentMap of(Map<DataComponentType<?>, Object> values) { return new Simple(new LinkedHashMap<>(values)); }
  static Builder builder() { return new Builder(); }

  final class Builder {
    private final Map<DataComponentType<?>, Object> values = new LinkedHashMap<>();
    public <T> Builder set(DataComponentType<T> type, T value) {
      if (value == null) values.remove(type); else values.put(type, value);
      return this;
    }
    public Builder addAll(DataComponentMap map) {
      for (DataComponentType<?> t : map.keySet()) values.put(t, map.get(t));
      return this;
    }
    public DataComponentMap build() { return of(values); }
  }

  final class Simple implements DataComponentMap {
    private final Map<DataComponentType<?>, Object> values;
    Simple(Map<DataComponentType<?>, Object> values) { this.values = values; }
    @SuppressWarnings("unchecked")
    @Override public <T> T get(DataComponentType<? extends T> type) { return (T) values.get(type); }
    @Override public Set<DataComponentType<?>> keySet() { return Collections.unmodifiableSet(values.keySet()); }
    @Override public boolean equals(Object o) { return o instanceof Simple s && values.equals(s.values); }
    @Override public int hashCode() { return values.hashCode(); }
    @Override public String toString() { return values.toString(); }
  }
}
