// Stand-in for NeoForge's ModConfig (plain working replacement): one registered config file.
package net.neoforged.fml.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public record ModConfig(Type type, ModConfigSpec spec, String modId, String fileName) {
  public Type getType() { return type; }
  public String getFileName() { return fileName; }

  public enum Type {
    COMMON, CLIENT, SERVER, STARTUP;

    public String extension() { return name().toLowerCase(java.util.Locale.ROOT); }
  }
}
