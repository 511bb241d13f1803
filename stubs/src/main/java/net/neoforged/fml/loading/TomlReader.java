// Stand-in for the TOML reading of NeoForge's loader (plain working replacement): headers, key = value, comments.
package net.neoforged.fml.loading;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TomlReader {
  /** One table: header name ("" for the root, "mods" for [[mods]], "a.b" for [a.b]) and its raw values. */
  public record Table(String name, boolean arrayEntry, Map<String, String> values) {}

  public static List<Table> tables(String text) {
    List<Table> tables = new ArrayList<>();
    Table current = new Table("", false, new LinkedHashMap<>());
    tables.add(current);
    for (String raw : text.split("\\R")) {
      String line = stripComment(raw).strip();
      if (line.isEmpty()) continue;
      if (line.startsWith("[")) {
        boolean array = line.startsWith("[[");
        String name = line.replace("[", "").replace("]", "").strip();
        current = new Table(name, array, new LinkedHashMap<>());
        tables.add(current);
      } else {
        int eq = line.indexOf('=');
        if (eq < 0) continue;
        // Values stay raw strings: arrays, inline tables, multi-line strings and escapes are not
        // parsed as full TOML would, and a '#' inside a single-quoted string still starts a
        // comment.
        current.values.put(unquote(line.substring(0, eq).strip()), unquote(line.substring(eq + 1).strip()));
      }
    }
    return tables;
  }

  /** Values by dotted path (section name + "." + key), as a config file is read. */
  public static Map<String, String> flat(String text) {
    Map<String, String> out = new LinkedHashMap<>();
    for (Table t : tables(text))
      t.values.forEach((k, v) -> out.put(t.name.isEmpty() ? k : t.name + "." + k, v));
    return out;
  }

  private static String stripComment(String line) {
    boolean quoted = false;
    for (int i = 0; i < line.length(); i++) {
      char c = line.charAt(i);
      if (c == '"') quoted = !quoted;
      else if (c == '#' && !quoted) return line.substring(0, i);
    }
    return line;
  }

  private static String unquote(String s) {
    if (s.length() >= 2 && (s.startsWith("\"") && s.endsWith("\"") || s.startsWith("'") && s.endsWith("'")))
      return s.substring(1, s.length() - 1);
    return s;
  }

  private TomlReader() {}
}
