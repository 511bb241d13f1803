// Stand-in for Minecraft's Registry (plain working replacement: id <-> value map in registration order, with tags).
package net.minecraft.core;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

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

  default Optional<T> getOptional(ResourceLocation id) { return Optional.ofNullable(containsKey(id) ? get(id) : null); }
  default T get(ResourceKey<T> key) { return get(key.location()); }
  default Holder<T> wrapAsHolder(T value) { return new Holder.Reference<>(this, value); }
  default Optional<Holder.Reference<T>> getHolder(ResourceLocation id) {
    return containsKey(id) ? Optional.of(new Holder.Reference<>(this, get(id))) : Optional.empty();
  }

  // Tags (bound by the data reload, see net.minecraft.tags.TagLoader).
  void bindTags(Map<TagKey<T>, List<T>> tags);
  List<T> getTagValues(TagKey<T> tag);
  boolean isInTag(TagKey<T> tag, T value);
  Set<TagKey<T>> getTagNames();
  default Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag) {
    return getTagValues(tag).stream().map(this::wrapAsHolder).toList();
  }

  static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
    return registry.registerValue(id, value);
  }
  static <V, T extends V> T register(Registry<V> registry, String id, T value) {
    return register(registry, ResourceLocation.parse(id), value);
  }
  static <T> ResourceLocation getKeyOrThrow(Registry<T> registry, T value) {
    ResourceLocation k = registry.getKey(value);
    if (k == null) throw new IllegalStateException("Unregistered value " + value);
    return k;
  }
}
