// Stand-in for Architectury's RegistrySupplier (small working replacement: a registered value by id).
package dev.architectury.registry.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public final class RegistrySupplier<T> implements Supplier<T> {
  private final ResourceLocation id;
  private final Supplier<? extends T> factory;
  private T value;

  RegistrySupplier(ResourceLocation id, Supplier<? extends T> factory) {
    this.id = id;
    this.factory = factory;
  }

  public ResourceLocation getId() { return id; }

  public boolean isPresent() { return value != null; }

  @Override
  public T get() {
    if (value == null) throw new IllegalStateException("Registry entry not present: " + id);
    return value;
  }

  T create() { return value = factory.get(); }
}
