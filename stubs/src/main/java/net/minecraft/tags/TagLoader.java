// Stand-in for Minecraft's TagLoader (plain working replacement): reads data/<ns>/<folder>/<path>.json
// {"replace": bool, "values": ["ns:id", "#ns:tag", {"id": ..., "required": false}]}, resolves nested tags, binds them.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.Registry;
import net.minecraft.resources.ClassPathData;
import net.minecraft.resources.ResourceLocation;

public final class TagLoader {
  private TagLoader() {}

  /** Loads every tag file of the folder (e.g. "tags/item") from the class path and binds the result to the registry. */
  public static <T> Map<TagKey<T>, List<T>> loadInto(Registry<T> registry, String folder) {
    Map<TagKey<T>, List<T>> tags = build(registry, ClassPathData.listAll("data", folder));
    registry.bindTags(tags);
    return tags;
  }

  public static <T> Map<TagKey<T>, List<T>> build(Registry<T> registry, Map<ResourceLocation, List<JsonElement>> files) {
    Map<ResourceLocation, List<String>> entries = new LinkedHashMap<>();
    for (var e : files.entrySet()) {
      List<String> list = new ArrayList<>();
      for (JsonElement file : e.getValue()) {
        if (!file.isJsonObject()) continue;
        JsonObject o = file.getAsJsonObject();
        if (o.has("replace") && o.get("replace").getAsBoolean()) list.clear();
        if (o.has("values")) for (JsonElement v : o.getAsJsonArray("values"))
          list.add(v.isJsonObject() ? v.getAsJsonObject().get("id").getAsString() : v.getAsString());
      }
      entries.put(e.getKey(), list);
    }
    Map<ResourceLocation, Set<T>> resolved = new LinkedHashMap<>();
    Map<TagKey<T>, List<T>> out = new LinkedHashMap<>();
    for (ResourceLocation id : entries.keySet())
      out.put(TagKey.create(registry.key(), id), List.copyOf(resolve(registry, id, entries, resolved, new HashSet<>())));
    return out;
  }

  private static <T> Set<T> resolve(Registry<T> registry, ResourceLocation id, Map<ResourceLocation, List<String>> entries,
      Map<ResourceLocation, Set<T>> done, Set<ResourceLocation> visiting) {
    Set<T> have = done.get(id);
    if (have != null) return have;
    Set<T> out = new LinkedHashSet<>();
    // A tag that reaches itself again through its nested references resolves to an empty set here,
    // where vanilla reports the circular reference as an error.
    if (!visiting.add(id) || !entries.containsKey(id)) return out;
    for (String s : entries.get(id)) {
      if (s.startsWith("#")) {
        ResourceLocation ref = ResourceLocation.tryParse(s.substring(1));
        if (ref != null) out.addAll(resolve(registry, ref, entries, done, visiting));
      } else {
        ResourceLocation ref = ResourceLocation.tryParse(s);
        // Entries are read by id alone, so a missing id is dropped even without "required": false,
        // while vanilla fails the tag when a required entry is missing.
        if (ref != null && registry.containsKey(ref)) out.add(registry.get(ref)); // unknown ids are skipped
      }
    }
    done.put(id, out);
    return out;
  }
}
