// Stand-in for NeoForge's ModList (plain working replacement): the loaded mod ids.
package net.neoforged.fml;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class ModList {
  private static ModList instance = new ModList(Set.of());
  private final Set<String> mods;

  private ModList(Set<String> mods) { this.mods = Collections.unmodifiableSet(new LinkedHashSet<>(mods)); }

  public static ModList get() { return instance; }

  /** Called by the loader once it knows which mods are installed. */
  public static void set(Set<String> mods) { instance = new ModList(mods); }

  public boolean isLoaded(String modId) { return mods.contains(modId); }
  public Set<String> ids() { return mods; }
}
