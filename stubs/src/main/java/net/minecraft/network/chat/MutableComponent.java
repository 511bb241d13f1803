// Stand-in for Minecraft's MutableComponent (plain working replacement; translations come from assets/*/lang/en_us.json).
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import net.minecraft.resources.ClassPathData;

public class MutableComponent implements Component {
  private static volatile Map<String, String> lang;
  private final String text, key;
  private final Object[] args;
  private final List<Component> siblings = new ArrayList<>();

  MutableComponent(String text, String key, Object[] args) {
    this.text = text;
    this.key = key;
    this.args = args;
  }

  /** Literal text, or null for a translatable component. */
  public String text() { return text; }
  /** Translation key, or null for literal text. */
  public String key() { return key; }
  public Object[] args() { return args.clone(); }

  public MutableComponent append(Component c) { siblings.add(c); return this; }
  public MutableComponent append(String s) { return append(Component.literal(s)); }
  @Override public List<Component> getSiblings() { return siblings; }

  @Override public MutableComponent copy() {
    MutableComponent c = new MutableComponent(text, key, args.clone());
    c.siblings.addAll(siblings);
    return c;
  }

  @Override public String getString() {
    StringBuilder b = new StringBuilder(key == null ? text : translate());
    for (Component s : siblings) b.append(s.getString());
    return b.toString();
  }

  private String translate() {
    String pattern = language().get(key);
    if (pattern == null) return key;
    Object[] shown = new Object[args.length];
    for (int i = 0; i < args.length; i++) shown[i] = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
    try {
      // Turns %d into %s so numeric placeholders are filled; Minecraft's translatable text accepts
      // only %s-style placeholders and shows the raw pattern for others.
      return String.format(pattern.replace("%d", "%s"), shown);
    } catch (RuntimeException e) {
      return pattern;
    }
  }

  /** The en_us table: every assets/<ns>/lang/en_us.json on the class path, loaded once. */
  public static Map<String, String> language() {
    // Loaded on first use and never refreshed; a later file's value for a key overwrites an
    // earlier one, and unlike the game there is no language choice or resource reload.
    Map<String, String> l = lang;
    if (l == null) {
      l = new HashMap<>();
      for (var e : ClassPathData.listAll("assets", "lang").entrySet()) {
        if (!e.getKey().getPath().equals("en_us")) continue;
        for (JsonElement file : e.getValue())
          if (file.isJsonObject()) for (var kv : file.getAsJsonObject().entrySet())
            if (kv.getValue().isJsonPrimitive()) l.put(kv.getKey(), kv.getValue().getAsString());
      }
      lang = l;
    }
    return l;
  }

  @Override public boolean equals(Object o) {
    return this == o || o instanceof MutableComponent m && Objects.equals(text, m.text) && Objects.equals(key, m.key)
        && Arrays.equals(args, m.args) && siblings.equals(m.siblings);
  }
  @Override public int hashCode() { return Objects.hash(text, key, Arrays.hashCode(args), siblings); }
  @Override public String toString() {
    return key == null ? "literal{" + text + "}" + (siblings.isEmpty() ? "" : siblings)
        : "translation{key='" + key + "', args=" + Arrays.toString(args) + "}" + (siblings.isEmpty() ? "" : siblings);
  }
}
