// Stand-in for Minecraft's HolderLookup (plain: only the Provider type is used).
package net.minecraft.core;

/**
 * Declares no lookup methods, unlike vanilla.
 */
public interface HolderLookup {
  interface Provider {}
}
