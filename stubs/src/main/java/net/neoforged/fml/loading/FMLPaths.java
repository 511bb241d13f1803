// Stand-in for NeoForge's FMLPaths (plain working replacement): folders under the game dir.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
  GAMEDIR(""), CONFIGDIR("config");

  private static Path gameDir = Path.of(".").toAbsolutePath().normalize();
  private final String relative;

  FMLPaths(String relative) { this.relative = relative; }

  public Path get() { return relative.isEmpty() ? gameDir : gameDir.resolve(relative); }

  /** Called by the loader. */
  public static void setGameDir(Path dir) { gameDir = dir.toAbsolutePath().normalize(); }
}
