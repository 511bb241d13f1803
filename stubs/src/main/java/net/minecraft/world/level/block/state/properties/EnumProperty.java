// Stand-in for Minecraft's EnumProperty (plain working replacement; value names from getSerializedName() when present).
package net.minecraft.world.level.block.state.properties;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;
import net.minecraft.util.StringRepresentable;

public class EnumProperty<T extends Enum<T>> extends Property<T> {
  private final List<T> values;

  protected EnumProperty(String name, Class<T> clazz, Collection<T> values) {
    super(name, clazz);
    this.values = List.copyOf(values);
  }

  public static <T extends Enum<T>> EnumProperty<T> create(String name, Class<T> clazz) {
    return new EnumProperty<>(name, clazz, Arrays.asList(clazz.getEnumConstants()));
  }
  @SafeVarargs
  public static <T extends Enum<T>> EnumProperty<T> create(String name, Class<T> clazz, T... values) {
    return new EnumProperty<>(name, clazz, Arrays.asList(values));
  }
  public static <T extends Enum<T>> EnumProperty<T> create(String name, Class<T> clazz, Predicate<T> filter) {
    return new EnumProperty<>(name, clazz, Arrays.stream(clazz.getEnumConstants()).filter(filter).toList());
  }
  public static <T extends Enum<T>> EnumProperty<T> create(String name, Class<T> clazz, Collection<T> values) {
    return new EnumProperty<>(name, clazz, values);
  }

  @Override public List<T> getPossibleValues() { return values; }

  @Override public String getName(T value) {
    // An enum that is not StringRepresentable falls back to its lower-case constant name in this
    // stub; Minecraft's EnumProperty accepts only StringRepresentable enums and always uses
    // getSerializedName().
    return value instanceof StringRepresentable s ? s.getSerializedName() : value.name().toLowerCase(Locale.ROOT);
  }
}
