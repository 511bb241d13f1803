// Stand-in for Minecraft's ResourceLocation (plain working replacement: namespace:path value type).
package net.minecraft.resources;

public final class ResourceLocation implements Comparable<ResourceLocation> {
  public static final String DEFAULT_NAMESPACE = "minecraft";
  private final String namespace, path;

  private ResourceLocation(String namespace, String path) {
    this.namespace = namespace;
    this.path = path;
  }

  public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
    // Throws IllegalArgumentException, while Minecraft throws its own ResourceLocationException,
    // which is not a subclass of it.
    if (!validNamespace(namespace) || !validPath(path))
      throw new IllegalArgumentException("Bad resource location: " + namespace + ":" + path);
    return new ResourceLocation(namespace, path);
  }

  public static ResourceLocation withDefaultNamespace(String path) { return fromNamespaceAndPath(DEFAULT_NAMESPACE, path); }

  public static ResourceLocation parse(String id) {
    ResourceLocation r = tryParse(id);
    // Same difference: IllegalArgumentException here, ResourceLocationException in Minecraft.
    if (r == null) throw new IllegalArgumentException("Bad resource location: " + id);
    return r;
  }

  /** null for null, "" or any invalid id. */
  public static ResourceLocation tryParse(String id) {
    if (id == null || id.isEmpty()) return null;
    int c = id.indexOf(':');
    String ns = c < 0 ? DEFAULT_NAMESPACE : id.substring(0, c);
    String p = c < 0 ? id : id.substring(c + 1);
    if (ns.isEmpty()) ns = DEFAULT_NAMESPACE;
    if (p.isEmpty() || !validNamespace(ns) || !validPath(p)) return null;
    return new ResourceLocation(ns, p);
  }

  static boolean validNamespace(String s) {
    for (int i = 0; i < s.length(); i++) {
      char ch = s.charAt(i);
      if (!(ch >= 'a' && ch <= 'z' || ch >= '0' && ch <= '9' || ch == '_' || ch == '-' || ch == '.')) return false;
    }
    return !s.isEmpty();
  }

  static boolean validPath(String s) {
    for (int i = 0; i < s.length(); i++) {
      char ch = s.charAt(i);
      if (!(ch >= 'a' && ch <= 'z' || ch >= '0' && ch <= '9' || ch == '_' || ch == '-' || ch == '.' || ch == '/')) return false;
    }
    return !s.isEmpty();
  }

  public String getNamespace() { return namespace; }
  public String getPath() { return path; }
  public ResourceLocation withPrefix(String prefix) { return fromNamespaceAndPath(namespace, prefix + path); }
  public String toLanguageKey(String type) { return type + "." + namespace + "." + path.replace('/', '.'); }

  @Override public boolean equals(Object o) {
    return this == o || o instanceof ResourceLocation r && namespace.equals(r.namespace) && path.equals(r.path);
  }
  @Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }
  @Override public String toString() { return namespace + ":" + path; }
  @Override public int compareTo(ResourceLocation o) {
    int c = path.compareTo(o.path);
    return c != 0 ? c : namespace.compareTo(o.namespace);
  }
}
