// Stand-in for Minecraft's Registry (plain working replacement: id <-> value map in registration order, with tags).
package net.minecraft.core;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/**
 * Tags are bound and queried on the registry itself, not through holders.
 */
public interface Registry<T> extends Iterable<T> {
  ResourceKey<? extends Registry<T>> key();
  T get(ResourceLocation id);
  ResourceLocation getKey(T value);
  boolean containsKey(ResourceLocation id);
  Set<ResourceLocation> keySet();
  Set<Map.Entry<ResourceLocation, T>> entrySet();
  Stream<T> stream();
  int size();
  /** Adds an entry; a second value under the same id is an error. */
  <V extends T> V registerValue(ResourceLocation id, V value);

  default T get(ResourceKey<T> key) { return get(key.location()); }
  /**
   * Always makes a reference, even for an unregistered value, where vanilla gives a direct holder.
   */
  default Holder<T> wrapAsHolder(T value) { return new Holder.Reference<>(this, value); }

  // Tags (bound by the data reload, see net.minecraft.tags.TagLoader).
  void bindTags(Map<TagKey<T>, List<T>> tags);
  List<T> getTagValues(TagKey<T> tag);
  boolean isInTag(TagKey<T> tag, T value);
  Set<TagKey<T>> getTagNames();

  static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
    return registry.registerValue(id, value);
  }
  static <V, T extends V> T register(Registry<V> registry, String id, T value) {
    return register(registry, ResourceLocation.parse(id), value);
  }
}
