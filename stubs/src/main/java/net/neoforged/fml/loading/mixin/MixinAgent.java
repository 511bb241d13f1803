// Stand-in for how NeoForge's loader applies mixins (plain working replacement): a java agent running sponge-mixin.
package net.neoforged.fml.loading.mixin;

import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/** premain: boots Mixin, adds the configs named in every neoforge.mods.toml, and transforms classes as they load. */
public final class MixinAgent {
  private static final String[] SKIP = {"java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/",
      "org/objectweb/asm/", "com/google/", "org/apache/logging/", "net/neoforged/fml/loading/mixin/"};
  private static volatile IMixinTransformer transformer;
  /** Classes whose transformation failed (they load unchanged); printed to stderr as they happen. */
  public static final List<String> FAILURES = Collections.synchronizedList(new ArrayList<>());

  /**
   * Runs as a java agent before main and hooks every later class load through Instrumentation;
   * NeoForge's loader instead applies mixins itself as it loads mod and game classes, without an
   * agent.
   */
  public static void premain(String args, Instrumentation inst) throws Exception {
    // The event bus logs through log4j-api; without an implementation it would complain on stderr.
    if (System.getProperty("log4j2.loggerContextFactory") == null)
      System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
    MixinBootstrap.init();
    MixinEnvironment.Side side = "server".equalsIgnoreCase(args) ? MixinEnvironment.Side.SERVER : MixinEnvironment.Side.CLIENT;
    for (MixinEnvironment.Phase phase : List.of(MixinEnvironment.Phase.PREINIT, MixinEnvironment.Phase.INIT, MixinEnvironment.Phase.DEFAULT))
      MixinEnvironment.getEnvironment(phase).setSide(side);
    for (String config : configs()) Mixins.addConfiguration(config);
    Method goTo = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
    goTo.setAccessible(true);
    goTo.invoke(null, MixinEnvironment.Phase.DEFAULT);
    if (ClassPathMixinService.factory == null) throw new IllegalStateException("Mixin offered no transformer factory");
    transformer = ClassPathMixinService.factory.createTransformer();
    inst.addTransformer(new ClassFileTransformer() {
      @Override
      public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        if (loader == null || name == null || redefined != null) return null;
        for (String prefix : SKIP) if (name.startsWith(prefix)) return null;
        try {
          byte[] out = transformer.transformClassBytes(name.replace('/', '.'), name.replace('/', '.'), bytes);
          return out == bytes ? null : out;
        } catch (Throwable t) {
          System.err.println("[mixin agent] transforming " + name + " failed:");
          t.printStackTrace();
          FAILURES.add(name + ": " + t);
          return null;
        }
      }
    });
  }

  /** The `config = "..."` entries of every [[mixins]] table in META-INF/neoforge.mods.toml files on the class path. */
  static List<String> configs() throws java.io.IOException {
    List<String> out = new ArrayList<>();
    for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
      String text;
      try (InputStream in = url.openStream()) {
        text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
      }
      boolean mixins = false;
      // Only single-line config = "..." entries under [[mixins]] headers are found, by plain line
      // matching; NeoForge reads mods.toml with a full TOML parser, so other valid spellings, such
      // as single-quoted or multi-line values, are not picked up here.
      for (String raw : text.split("\\R")) {
        String line = raw.strip();
        if (line.startsWith("[")) mixins = line.replace(" ", "").equals("[[mixins]]");
        else if (mixins && line.matches("config\\s*=\\s*\"[^\"]+\".*")) out.add(line.substring(line.indexOf('"') + 1, line.indexOf('"', line.indexOf('"') + 1)));
      }
    }
    return out;
  }

  private MixinAgent() {}
}
