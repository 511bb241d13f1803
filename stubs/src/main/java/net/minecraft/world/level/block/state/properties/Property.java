// Stand-in for Minecraft's Property (plain working replacement: a named block-state property with its values).
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Optional;

/**
 * This stub has no equals or hashCode, so two properties compare by identity; Minecraft's Property
 * compares them by value class and name.
 */
public abstract class Property<T extends Comparable<T>> {
  private final String name;
  private final Class<T> clazz;

  protected Property(String name, Class<T> clazz) { this.name = name; this.clazz = clazz; }

  public String getName() { return name; }
  /** All values in order; the first is the default of a fresh state definition. */
  public abstract List<T> getPossibleValues();
  public abstract String getName(T value);

  public Optional<T> getValue(String text) {
    for (T v : getPossibleValues()) if (getName(v).equals(text)) return Optional.of(v);
    return Optional.empty();
  }

  @SuppressWarnings("unchecked")
  public String valueName(Comparable<?> value) { return getName((T) value); }

  @Override public String toString() { return getClass().getSimpleName() + "{name=" + name + ", values=" + getPossibleValues() + "}"; }
}
