// Stand-in for Minecraft's RecipeManager (plain working replacement: recipes by type and id, read from JSON files).
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public class RecipeManager {
  private Map<RecipeType<?>, List<RecipeHolder<?>>> byType = Map.of();
  private Map<ResourceLocation, RecipeHolder<?>> byName = Map.of();

  /** Parses every recipe file (id -> JSON, "type" names a registered RecipeSerializer) and replaces the set. */
  public void apply(Map<ResourceLocation, JsonElement> files) {
    if (RecipeSerializer.SHAPED_RECIPE == null) throw new IllegalStateException(); // registers the vanilla serializers
    List<RecipeHolder<?>> loaded = new ArrayList<>();
    for (var e : files.entrySet()) {
      try {
        JsonObject json = e.getValue().getAsJsonObject();
        ResourceLocation type = ResourceLocation.tryParse(json.get("type").getAsString());
        RecipeSerializer<?> serializer = type == null ? null : BuiltInRegistries.RECIPE_SERIALIZER.get(type);
        if (serializer == null) {
          System.err.println("[recipes] " + e.getKey() + ": unknown recipe type " + json.get("type"));
          continue;
        }
        loaded.add(new RecipeHolder<>(e.getKey(), serializer.fromJson(json)));
      } catch (RuntimeException ex) {
        System.err.println("[recipes] skipped " + e.getKey() + ": " + ex);
      }
    }
    set(loaded);
    System.err.println("[recipes] loaded " + byName.size() + " recipes");
  }

  /** Replaces every recipe with the given ones (keeps their order). */
  public void replaceRecipes(Iterable<RecipeHolder<?>> recipes) {
    List<RecipeHolder<?>> l = new ArrayList<>();
    recipes.forEach(l::add);
    set(l);
  }

  private void set(List<RecipeHolder<?>> recipes) {
    Map<RecipeType<?>, List<RecipeHolder<?>>> types = new LinkedHashMap<>();
    Map<ResourceLocation, RecipeHolder<?>> names = new LinkedHashMap<>();
    for (RecipeHolder<?> h : recipes) {
      names.put(h.id(), h);
      types.computeIfAbsent(h.value().getType(), k -> new ArrayList<>()).add(h);
    }
    byType = types;
    byName = names;
  }

  @SuppressWarnings("unchecked")
  public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> type) {
    return List.copyOf((List<RecipeHolder<T>>) (List<?>) byType.getOrDefault(type, List.of()));
  }

  /**
   * An empty input is still tested against every recipe here, while Minecraft's RecipeManager
   * returns empty at once for an empty input.
   */
  public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
    return this.<I, T>getAllRecipesFor(type).stream().filter(h -> h.value().matches(input, level)).findFirst();
  }
}
