// Non-vanilla stand-in helper: lists JSON resources under <root>/<ns>/<folder>/ across class-path directories
// and jars (what the game's resource manager does for data packs), and reloads tags then recipes.
package net.minecraft.resources;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagLoader;
import net.minecraft.world.item.crafting.RecipeManager;

public final class ClassPathData {
  private ClassPathData() {}

  /** data/<ns>/<folder>/<path>.json -> ns:path (a later class-path entry overrides an earlier one), sorted by id. */
  public static Map<ResourceLocation, JsonElement> list(String folder) { return list("data", folder); }

  public static Map<ResourceLocation, JsonElement> list(String root, String folder) {
    Map<ResourceLocation, JsonElement> out = new TreeMap<>((a, b) -> a.toString().compareTo(b.toString()));
    // The last file for an id wins, so the order of class-path entries decides overrides, where
    // the game uses the order of the selected data packs.
    listAll(root, folder).forEach((id, files) -> out.put(id, files.getLast()));
    return out;
  }

  /** Every file per id, in class-path order (tags merge these). */
  public static Map<ResourceLocation, List<JsonElement>> listAll(String root, String folder) {
    Map<ResourceLocation, List<JsonElement>> out = new TreeMap<>((a, b) -> a.toString().compareTo(b.toString()));
    for (Path base : roots()) {
      try {
        if (Files.isDirectory(base)) scanDir(base, root, folder, out);
        else if (Files.isRegularFile(base) && base.toString().endsWith(".jar")) scanJar(base, root, folder, out);
      } catch (IOException e) {
        System.err.println("[data] cannot read " + base + ": " + e);
      }
    }
    return out;
  }

  /**
   * The data reload (server start and "reload"): item (and block) tags from data/<ns>/tags/item|block/, then every
   * recipe from data/<ns>/recipe/ into the given manager via {@link RecipeManager#apply}.
   */
  public static void reload(RecipeManager recipes) {
    TagLoader.loadInto(BuiltInRegistries.ITEM, "tags/item");
    TagLoader.loadInto(BuiltInRegistries.BLOCK, "tags/block");
    recipes.apply(list("recipe"));
  }

  private static Set<Path> roots() {
    Set<Path> roots = new LinkedHashSet<>();
    for (String e : System.getProperty("java.class.path", "").split(File.pathSeparator))
      if (!e.isEmpty()) roots.add(Path.of(e).toAbsolutePath().normalize());
    for (String probe : new String[] {"data", "assets", "META-INF/MANIFEST.MF", "net/minecraft"}) {
      try {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null) cl = ClassPathData.class.getClassLoader();
        Enumeration<URL> urls = cl.getResources(probe);
        while (urls.hasMoreElements()) {
          Path p = rootOf(urls.nextElement(), probe);
          if (p != null) roots.add(p.toAbsolutePath().normalize());
        }
      } catch (IOException | RuntimeException ignored) {}
    }
    return roots;
  }

  private static Path rootOf(URL url, String probe) {
    try {
      if (url.getProtocol().equals("file")) {
        Path p = Path.of(url.toURI());
        for (String ignored : probe.split("/")) p = p.getParent();
        return p;
      }
      if (url.getProtocol().equals("jar"))
        return Path.of(((JarURLConnection) url.openConnection()).getJarFileURL().toURI());
    } catch (Exception ignored) {}
    return null;
  }

  private static void scanDir(Path base, String root, String folder, Map<ResourceLocation, List<JsonElement>> out) throws IOException {
    Path top = base.resolve(root);
    if (!Files.isDirectory(top)) return;
    try (Stream<Path> nss = Files.list(top)) {
      for (Path ns : nss.filter(Files::isDirectory).sorted().toList()) {
        Path dir = ns.resolve(folder);
        if (!Files.isDirectory(dir)) continue;
        try (Stream<Path> files = Files.walk(dir)) {
          for (Path f : files.filter(p -> p.toString().endsWith(".json")).sorted().toList()) {
            String rel = dir.relativize(f).toString().replace(File.separatorChar, '/');
            try (InputStream in = Files.newInputStream(f)) {
              add(out, ns.getFileName().toString(), rel, in, f.toString());
            }
          }
        }
      }
    }
  }

  private static void scanJar(Path jar, String root, String folder, Map<ResourceLocation, List<JsonElement>> out) throws IOException {
    try (JarFile jf = new JarFile(jar.toFile())) {
      List<JarEntry> entries = new ArrayList<>();
      jf.stream().forEach(entries::add);
      entries.sort((a, b) -> a.getName().compareTo(b.getName()));
      String prefix = root + "/";
      for (JarEntry e : entries) {
        String n = e.getName();
        if (e.isDirectory() || !n.startsWith(prefix) || !n.endsWith(".json")) continue;
        String rest = n.substring(prefix.length());
        int slash = rest.indexOf('/');
        if (slash < 0 || !rest.startsWith(folder + "/", slash + 1)) continue;
        try (InputStream in = jf.getInputStream(e)) {
          add(out, rest.substring(0, slash), rest.substring(slash + 2 + folder.length()), in, jar + "!" + n);
        }
      }
    }
  }

  private static void add(Map<ResourceLocation, List<JsonElement>> out, String ns, String rel, InputStream in, String where) {
    ResourceLocation id = ResourceLocation.tryParse(ns + ":" + rel.substring(0, rel.length() - 5));
    if (id == null) { System.err.println("[data] bad resource name " + where); return; }
    try {
      JsonElement json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
      out.computeIfAbsent(id, k -> new ArrayList<>()).add(json);
    } catch (RuntimeException e) {
      System.err.println("[data] cannot parse " + where + ": " + e.getMessage());
    }
  }

}
