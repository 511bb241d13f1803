// Stand-in for Minecraft's Holder (plain: a direct value holder; equality by value).
package net.minecraft.core;

import net.minecraft.tags.TagKey;

/**
 * A direct holder never matches a tag, and a reference asks its registry on each check.
 */
public interface Holder<T> {
  T value();

  default boolean is(Holder<T> other) { return other != null && value() == other.value(); }
  default boolean is(TagKey<T> tag) { return false; }

  static <T> Holder<T> direct(T value) { return new Direct<>(value); }

  record Direct<T>(T value) implements Holder<T> {}

  /** A registry entry: tag membership is answered by its registry. */
  record Reference<T>(Registry<T> registry, T value) implements Holder<T> {
    @Override public boolean is(TagKey<T> tag) { return registry.isInTag(tag, value); }
  }
}
