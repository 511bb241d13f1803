// Stand-in for Architectury's DeferredRegister (small working replacement: entries created and registered on register()).
package dev.architectury.registry.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

public final class DeferredRegister<T> {
  private final String modId;
  private final Registry<T> registry;
  private final List<RegistrySupplier<? extends T>> entries = new ArrayList<>();
  private boolean registered;

  private DeferredRegister(String modId, Registry<T> registry) {
    this.modId = modId;
    this.registry = registry;
  }

  public static <T> DeferredRegister<T> create(String modId, Registry<T> registry) {
    return new DeferredRegister<>(modId, registry);
  }

  public <R extends T> RegistrySupplier<R> register(String name, Supplier<? extends R> factory) {
    RegistrySupplier<R> entry = new RegistrySupplier<>(ResourceLocation.fromNamespaceAndPath(modId, name), factory);
    entries.add(entry);
    if (registered) add(entry);
    return entry;
  }

  /** Creates and registers every entry, in declaration order; later entries register at once. */
  public void register() {
    // A second call returns quietly in this stub, unlike Architectury's DeferredRegister, which
    // throws IllegalStateException when registered twice.
    if (registered) return;
    registered = true;
    for (RegistrySupplier<? extends T> entry : entries) add(entry);
  }

  private <R extends T> void add(RegistrySupplier<R> entry) {
    if (!entry.isPresent()) Registry.register(registry, entry.getId(), entry.create());
  }
}
