// Stand-in for NeoForge's ModConfigSpec (plain working replacement): boolean values by dotted path.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ModConfigSpec {
  private final Map<String, BooleanValue> values;

  private ModConfigSpec(Map<String, BooleanValue> values) { this.values = Collections.unmodifiableMap(values); }

  /** Values by dotted path, e.g. "stations.stove". */
  public Map<String, BooleanValue> values() { return values; }

  /** Sets each value from the parsed file (dotted path to text); missing or unreadable keys keep the default. */
  public void load(Map<String, String> entries) {
    values.forEach((path, value) -> {
      String text = entries.get(path);
      value.loaded = "true".equals(text) ? Boolean.TRUE : "false".equals(text) ? Boolean.FALSE : null;
    });
  }

  public static class Builder {
    private final List<String> path = new ArrayList<>();
    private final Map<String, BooleanValue> values = new LinkedHashMap<>();
    private String[] comment = {};

    public Builder comment(String... lines) {
      comment = lines;
      return this;
    }

    public BooleanValue define(String key, boolean defaultValue) {
      List<String> full = new ArrayList<>(path);
      full.add(key);
      BooleanValue value = new BooleanValue(String.join(".", full), defaultValue, comment);
      comment = new String[0];
      values.put(value.path, value);
      return value;
    }

    public Builder push(String section) {
      path.add(section);
      return this;
    }

    public Builder pop() {
      path.removeLast();
      return this;
    }

    public ModConfigSpec build() { return new ModConfigSpec(values); }
  }

  public static class BooleanValue {
    private final String path;
    private final boolean defaultValue;
    private final String[] comment;
    private volatile Boolean loaded;

    BooleanValue(String path, boolean defaultValue, String[] comment) {
      this.path = path;
      this.defaultValue = defaultValue;
      this.comment = comment;
    }

    /** The loaded value, or the default when none was loaded. */
    public Boolean get() {
      Boolean value = loaded;
      return value != null ? value : defaultValue;
    }

    /**
     * Only keeps the value in memory; NeoForge's set writes it into the backing config as well.
     */
    public void set(Boolean value) { loaded = value; }
    public String getPath() { return path; }
  }
}
