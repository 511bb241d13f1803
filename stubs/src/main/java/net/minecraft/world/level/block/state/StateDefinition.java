// Stand-in for Minecraft's StateDefinition (plain working replacement: a block's properties and its interned states).
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S> {
  private final O owner;
  private final List<Property<?>> properties; // sorted by name
  private final Map<String, Property<?>> byName = new LinkedHashMap<>();
  private final Map<List<Comparable<?>>, S> states = new HashMap<>();
  private final BiFunction<Map<Property<?>, Comparable<?>>, StateDefinition<O, S>, S> factory;

  private StateDefinition(O owner, List<Property<?>> props, BiFunction<Map<Property<?>, Comparable<?>>, StateDefinition<O, S>, S> factory) {
    this.owner = owner;
    List<Property<?>> sorted = new ArrayList<>(props);
    sorted.sort(Comparator.comparing(Property::getName));
    this.properties = Collections.unmodifiableList(sorted);
    for (Property<?> p : sorted) byName.put(p.getName(), p);
    this.factory = factory;
  }
  public Property<?> getProperty(String name) { return byName.get(name); }
  public Collection<Property<?>> getProperties() { return properties; }

  /** The state with each property at its first value. */
  public S any() {
    Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
    for (Property<?> p : properties) values.put(p, p.getPossibleValues().get(0));
    return state(values);
  }

  /** The interned state for these values (every property of the definition must be given). */
  public synchronized S state(Map<Property<?>, Comparable<?>> values) {
    List<Comparable<?>> key = new ArrayList<>();
    Map<Property<?>, Comparable<?>> ordered = new LinkedHashMap<>();
    for (Property<?> p : properties) {
      Comparable<?> v = values.get(p);
      if (v == null || !p.getPossibleValues().contains(v))
        throw new IllegalArgumentException("Bad value " + v + " for " + p.getName() + " of " + owner);
      key.add(v);
      ordered.put(p, v);
    }
    return states.computeIfAbsent(key, k -> factory.apply(Collections.unmodifiableMap(ordered), this));
  }

  public List<S> getPossibleStates() {
    List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>();
    combos.add(new LinkedHashMap<>());
    for (Property<?> p : properties) {
      List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
      for (Map<Property<?>, Comparable<?>> m : combos)
        for (Comparable<?> v : p.getPossibleValues()) { Map<Property<?>, Comparable<?>> c = new LinkedHashMap<>(m); c.put(p, v); next.add(c); }
      combos = next;
    }
    List<S> out = new ArrayList<>();
    for (Map<Property<?>, Comparable<?>> m : combos) out.add(state(m));
    return out;
  }

  @Override public String toString() { return "StateDefinition{" + owner + ", " + byName.keySet() + "}"; }

  public static class Builder<O, S> {
    private final O owner;
    private final List<Property<?>> properties = new ArrayList<>();

    public Builder(O owner) { this.owner = owner; }

    public Builder<O, S> add(Property<?>... props) {
      for (Property<?> p : props) {
        // Silently skips a property object that was already added; Minecraft's builder throws for
        // any repeated name and also rejects bad names and properties with fewer than two values.
        if (properties.contains(p)) continue;
        for (Property<?> q : properties)
          if (q.getName().equals(p.getName())) throw new IllegalArgumentException("Duplicate property " + p.getName() + " on " + owner);
        properties.add(p);
      }
      return this;
    }

    public StateDefinition<O, S> create(BiFunction<Map<Property<?>, Comparable<?>>, StateDefinition<O, S>, S> factory) {
      return new StateDefinition<>(owner, properties, factory);
    }
  }
}
