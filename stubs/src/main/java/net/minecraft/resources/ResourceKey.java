// Stand-in for Minecraft's ResourceKey (plain: a registry id plus a location).
package net.minecraft.resources;

import java.util.Objects;

public final class ResourceKey<T> {
  private static final ResourceLocation ROOT = ResourceLocation.withDefaultNamespace("root");
  private final ResourceLocation registry, location;

  private ResourceKey(ResourceLocation registry, ResourceLocation location) {
    this.registry = registry;
    this.location = location;
  }

  public static <T> ResourceKey<T> create(ResourceKey<? extends net.minecraft.core.Registry<T>> registry, ResourceLocation location) {
    // Each call makes a new key here, while Minecraft interns keys so equal keys are one object;
    // compare with equals.
    return new ResourceKey<>(registry.location, location);
  }

  public static <T> ResourceKey<net.minecraft.core.Registry<T>> createRegistryKey(ResourceLocation location) {
    return new ResourceKey<>(ROOT, location);
  }

  public ResourceLocation location() { return location; }

  @Override public boolean equals(Object o) {
    return o instanceof ResourceKey<?> k && registry.equals(k.registry) && location.equals(k.location);
  }
  @Override public int hashCode() { return Objects.hash(registry, location); }
  @Override public String toString() { return "ResourceKey[" + registry + " / " + location + "]"; }
}
