// Stand-in for NeoForge's mod loader (plain working replacement): starts the mod as NeoForge does.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class FMLLoader {
  public static final String MODS_TOML = "META-INF/neoforge.mods.toml";
  /** Outside mods the loader can install, with their entry classes (init() registers their content). */
  private static final Map<String, String> OUTSIDE = new LinkedHashMap<>();
  static {
    OUTSIDE.put("farm_and_charm", "net.satisfy.farm_and_charm.FarmAndCharm");
    OUTSIDE.put("bakery", "net.satisfy.bakery.Bakery");
    OUTSIDE.put("candlelight", "net.satisfy.candlelight.Candlelight");
  }
  public static final Set<String> OPTIONAL = Set.of("bakery", "candlelight");

  private static final IEventBus MOD_BUS = BusBuilder.builder().build();
  private static final Map<String, ModContainer> CONTAINERS = new LinkedHashMap<>();
  private static final List<Object> MOD_INSTANCES = new ArrayList<>();
  private static String started;

  /**
   * Starts the game's loading for a side: paths, bootstrap, outside mods, the mod's @Mod classes,
   * its @EventBusSubscriber classes, configs and (client) FMLClientSetupEvent. A repeated call with
   * the same arguments does nothing; a different one fails (static game state cannot be reset).
   */
  public static synchronized void start(Dist dist, Path gameDir, Set<String> installed) {
    String key = dist + "|" + gameDir.toAbsolutePath().normalize() + "|" + new java.util.TreeSet<>(installed);
    if (started != null) {
      if (started.equals(key)) return;
      throw new IllegalStateException("Loader already started as " + started + ", not " + key);
    }
    started = key;
    for (String id : installed)
      if (!OPTIONAL.contains(id)) throw new IllegalArgumentException("Unknown optional mod: " + id + " (known: " + OPTIONAL + ")");
    FMLEnvironment.dist = dist;
    FMLPaths.setGameDir(gameDir);
    try {
      Files.createDirectories(FMLPaths.CONFIGDIR.get());
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    List<ModFile> files = modFiles();
    Set<String> ids = new LinkedHashSet<>(List.of("minecraft", "neoforge", "diegesis", "farm_and_charm"));
    ids.addAll(installed);
    for (ModFile file : files) ids.addAll(file.modIds);
    ModList.set(ids);

    invokeStatic("net.minecraft.server.Bootstrap", "bootStrap");
    for (Map.Entry<String, String> mod : OUTSIDE.entrySet())
      if (mod.getKey().equals("farm_and_charm") || installed.contains(mod.getKey())) invokeStatic(mod.getValue(), "init");

    for (ModFile file : files) {
      List<Class<?>> mods = new ArrayList<>(), subscribers = new ArrayList<>();
      scan(file, mods, subscribers);
      for (String modId : file.modIds) {
        ModContainer container = CONTAINERS.computeIfAbsent(modId, id -> new ModContainer(id, MOD_BUS));
        for (Class<?> type : mods) {
          Mod mod = type.getAnnotation(Mod.class);
          if (mod.value().equals(modId) && Arrays.asList(mod.dist()).contains(dist))
            MOD_INSTANCES.add(construct(type, container));
        }
        for (Class<?> type : subscribers) {
          EventBusSubscriber sub = type.getAnnotation(EventBusSubscriber.class);
          if ((sub.modid().isEmpty() || sub.modid().equals(modId)) && Arrays.asList(sub.value()).contains(dist))
            (sub.bus() == EventBusSubscriber.Bus.MOD ? MOD_BUS : NeoForge.EVENT_BUS).register(type);
        }
      }
    }
    loadConfigs();
    if (dist == Dist.CLIENT) postModEvent(new FMLClientSetupEvent()).runWork();
  }
  public static ModContainer container(String modId) { return CONTAINERS.get(modId); }

  /** Posts an event on the mod bus (e.g. RegisterRenderers, ModifyBakingResult) and returns it. */
  public static <T extends Event> T postModEvent(T event) { return MOD_BUS.post(event); }

  /** Posts an event on the game bus (NeoForge.EVENT_BUS) and returns it. */
  public static <T extends Event> T postGameEvent(T event) { return NeoForge.EVENT_BUS.post(event); }

  /** (Re)loads every registered config from its file in the config folder; absent files and keys give defaults. */
  public static void loadConfigs() {
    for (ModContainer container : CONTAINERS.values())
      for (ModConfig config : container.getConfigs()) {
        Path file = FMLPaths.CONFIGDIR.get().resolve(config.fileName());
        try {
          // This stub reads every type, SERVER included, from the config folder and never creates
          // an absent file; NeoForge reads SERVER configs from the world's serverconfig folder and
          // writes missing files filled with defaults.
          config.spec().load(Files.isRegularFile(file) ? TomlReader.flat(Files.readString(file)) : Map.of());
        } catch (IOException e) {
          throw new UncheckedIOException("Cannot read config " + file, e);
        }
      }
  }

  private record ModFile(URL toml, List<String> modIds, String mixinPackage) {}

  private static List<ModFile> modFiles() {
    List<ModFile> out = new ArrayList<>();
    try {
      for (URL url : Collections.list(loader().getResources(MODS_TOML))) {
        List<String> ids = new ArrayList<>();
        String mixinPackage = null;
        for (TomlReader.Table t : TomlReader.tables(read(url))) {
          if (t.name().equals("mods") && t.values().containsKey("modId")) ids.add(t.values().get("modId"));
          if (t.name().equals("mixins") && t.values().containsKey("config")) {
            try (InputStream in = loader().getResourceAsStream(t.values().get("config"))) {
              if (in == null) throw new IllegalStateException("Mixin config not found: " + t.values().get("config"));
              JsonObject json = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
              if (json.has("package")) mixinPackage = json.get("package").getAsString();
            }
          }
        }
        out.add(new ModFile(url, ids, mixinPackage));
      }
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return out;
  }

  /** Finds the @Mod and @EventBusSubscriber classes under the mod's root, skipping its mixin package. */
  private static void scan(ModFile file, List<Class<?>> mods, List<Class<?>> subscribers) {
    String url = file.toml.toString();
    String skip = file.mixinPackage == null ? null : file.mixinPackage.replace('.', '/') + "/";
    try {
      FileSystem jar = null;
      Path root;
      if (url.startsWith("jar:")) {
        jar = FileSystems.newFileSystem(Path.of(java.net.URI.create(url.substring(4, url.indexOf("!/")))));
        root = jar.getPath("/");
      } else {
        root = Path.of(file.toml.toURI()).getParent().getParent();
      }
      List<String[]> found = new ArrayList<>();
      try (Stream<Path> walk = Files.walk(root)) {
        for (Path p : walk.filter(p -> p.toString().endsWith(".class")).sorted(Comparator.comparing(Path::toString)).toList()) {
          String rel = root.relativize(p).toString().replace('\\', '/');
          if (rel.startsWith("META-INF/") || skip != null && rel.startsWith(skip)) continue;
          String kind = annotationKind(Files.readAllBytes(p));
          if (kind != null) found.add(new String[] {rel.substring(0, rel.length() - 6).replace('/', '.'), kind});
        }
      } finally {
        if (jar != null) jar.close();
      }
      for (String[] f : found) {
        Class<?> type = Class.forName(f[0], false, loader());
        (f[1].equals("mod") ? mods : subscribers).add(type);
      }
    } catch (IOException | ClassNotFoundException | java.net.URISyntaxException e) {
      throw new IllegalStateException("Cannot scan mod classes of " + url, e);
    }
    // Mods valid on every side first, then the side-only ones.
    mods.sort(Comparator.comparingInt((Class<?> c) -> -c.getAnnotation(Mod.class).dist().length).thenComparing(Class::getName));
  }

  private static String annotationKind(byte[] bytes) {
    String[] kind = {null};
    new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9) {
      @Override
      public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
        if (descriptor.equals("Lnet/neoforged/fml/common/Mod;")) kind[0] = "mod";
        else if (descriptor.equals("Lnet/neoforged/fml/common/EventBusSubscriber;")) kind[0] = "subscriber";
        return null;
      }
    }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
    return kind[0];
  }

  private static Object construct(Class<?> type, ModContainer container) {
    // This stub tries every public constructor and takes the first whose parameters are all
    // IEventBus, ModContainer or Dist; NeoForge requires exactly one public constructor and also
    // injects FMLModContainer.
    for (Constructor<?> c : type.getConstructors()) {
      Object[] args = new Object[c.getParameterCount()];
      boolean ok = true;
      for (int i = 0; i < args.length && ok; i++) {
        Class<?> p = c.getParameterTypes()[i];
        if (p == IEventBus.class) args[i] = MOD_BUS;
        else if (p == ModContainer.class) args[i] = container;
        else if (p == Dist.class) args[i] = FMLEnvironment.dist;
        else ok = false;
      }
      if (!ok) continue;
      try {
        return c.newInstance(args);
      } catch (java.lang.reflect.InvocationTargetException e) {
        throw new IllegalStateException("Constructing " + type.getName() + " failed", e.getCause());
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException("Cannot construct " + type.getName(), e);
      }
    }
    throw new IllegalStateException(type.getName() + " has no public (IEventBus, ModContainer) constructor");
  }

  private static void invokeStatic(String className, String method) {
    try {
      Class.forName(className, true, loader()).getMethod(method).invoke(null);
    } catch (java.lang.reflect.InvocationTargetException e) {
      throw new IllegalStateException(className + "." + method + "() failed", e.getCause());
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException("Missing " + className + "." + method + "()", e);
    }
  }

  private static String read(URL url) throws IOException {
    try (InputStream in = url.openStream()) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  private static ClassLoader loader() {
    ClassLoader cl = Thread.currentThread().getContextClassLoader();
    return cl != null ? cl : FMLLoader.class.getClassLoader();
  }

  private FMLLoader() {}
}
