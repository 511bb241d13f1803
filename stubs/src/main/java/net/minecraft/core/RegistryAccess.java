// Stand-in for Minecraft's RegistryAccess (plain: one shared instance over the built-in registries).
package net.minecraft.core;

/**
 * Declares no registry lookups.
 */
public interface RegistryAccess extends HolderLookup.Provider {
  RegistryAccess EMPTY = new RegistryAccess() {};
}
