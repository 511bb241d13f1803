// Stand-in for NeoForge's FMLEnvironment (plain working replacement).
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
  public static Dist dist = Dist.CLIENT;
  public static boolean production = false;

  private FMLEnvironment() {}
}
