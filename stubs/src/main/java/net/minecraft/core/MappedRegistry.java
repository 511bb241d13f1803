// Stand-in for Minecraft's MappedRegistry (plain working replacement; optionally defaulted).
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/**
 * Acts as a defaulted registry only when defaultKey is non-null, whereas vanilla splits this into
 * MappedRegistry and DefaultedMappedRegistry. With a default, unknown ids and unregistered values
 * fall back to the default entry. Tags live in maps on the registry itself, not on holders.
 */
public class MappedRegistry<T> implements DefaultedRegistry<T> {
  private final ResourceKey<? extends Registry<T>> key;
  private final ResourceLocation defaultKey;
  private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
  private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
  private volatile Map<TagKey<T>, List<T>> tags = Map.of();
  private volatile Map<TagKey<T>, Set<T>> tagSets = Map.of();

  public MappedRegistry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultKey) {
    this.key = key;
    this.defaultKey = defaultKey;
  }

  @Override public ResourceKey<? extends Registry<T>> key() { return key; }
  @Override public ResourceLocation getDefaultKey() { return defaultKey; }

  @Override public synchronized <V extends T> V registerValue(ResourceLocation id, V value) {
    if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key.location());
    if (byValue.containsKey(value)) throw new IllegalStateException("Value registered twice: " + id + " in " + key.location());
    byId.put(id, value);
    byValue.put(value, id);
    return value;
  }

  @Override public T get(ResourceLocation id) {
    T v = id == null ? null : byId.get(id);
    return v != null || defaultKey == null ? v : byId.get(defaultKey);
  }
  @Override public ResourceLocation getKey(T value) {
    ResourceLocation k = byValue.get(value);
    return k != null ? k : defaultKey;
  }
  @Override public boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }
  @Override public Set<ResourceLocation> keySet() { return Collections.unmodifiableSet(byId.keySet()); }
  @Override public Set<Map.Entry<ResourceLocation, T>> entrySet() { return Collections.unmodifiableSet(byId.entrySet()); }
  @Override public Stream<T> stream() { return new ArrayList<>(byId.values()).stream(); }
  @Override public Iterator<T> iterator() { return new ArrayList<>(byId.values()).iterator(); }
  @Override public int size() { return byId.size(); }

  @Override public void bindTags(Map<TagKey<T>, List<T>> newTags) {
    Map<TagKey<T>, List<T>> l = new LinkedHashMap<>();
    Map<TagKey<T>, Set<T>> s = new LinkedHashMap<>();
    newTags.forEach((k, v) -> {
      l.put(k, List.copyOf(v));
      Set<T> set = Collections.newSetFromMap(new IdentityHashMap<>());
      set.addAll(v);
      s.put(k, set);
    });
    tags = l;
    tagSets = s;
  }
  @Override public List<T> getTagValues(TagKey<T> tag) { return tags.getOrDefault(tag, List.of()); }
  @Override public boolean isInTag(TagKey<T> tag, T value) {
    Set<T> s = tagSets.get(tag);
    return s != null && s.contains(value);
  }
  @Override public Set<TagKey<T>> getTagNames() { return new LinkedHashSet<>(tags.keySet()); }
  @Override public String toString() { return "Registry[" + key.location() + "]"; }
}
