// Stand-in for NeoForge's ModContainer (plain working replacement): the mod id and its configs.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
  private final String modId;
  private final IEventBus bus;
  private final List<ModConfig> configs = new ArrayList<>();

  public ModContainer(String modId, IEventBus bus) {
    this.modId = modId;
    this.bus = bus;
  }
  public List<ModConfig> getConfigs() { return configs; }

  public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
    registerConfig(type, spec, modId + "-" + type.extension() + ".toml");
  }

  public void registerConfig(ModConfig.Type type, ModConfigSpec spec, String fileName) {
    // Only lists the config, while NeoForge also tracks it and loads its file.
    configs.add(new ModConfig(type, spec, modId, fileName));
  }
}
