// Stand-in for Minecraft's Ingredient (plain working replacement: items and item tags a stack may match).
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;

public final class Ingredient implements Predicate<ItemStack> {
  public static final Ingredient EMPTY = new Ingredient(List.of());
  /** An entry is an Item or a TagKey<Item>. */
  private final List<Object> values;

  private Ingredient(List<Object> values) { this.values = List.copyOf(values); }

  public static Ingredient of() { return EMPTY; }
  public static Ingredient of(ItemLike... items) {
    return of(Arrays.stream(items).map(ItemLike::asItem).filter(i -> i != Items.AIR).toList());
  }
  public static Ingredient of(ItemStack... stacks) { return of(Arrays.stream(stacks)); }
  public static Ingredient of(Stream<ItemStack> stacks) {
    // Keeps only each stack's item, so getItems gives plain one-count stacks, while vanilla keeps
    // the given stacks with their count and components.
    return of(stacks.filter(s -> !s.isEmpty()).map(ItemStack::getItem).toList());
  }
  public static Ingredient of(TagKey<Item> tag) { return new Ingredient(List.of(tag)); }
  private static Ingredient of(List<Item> items) {
    // Drops repeated items and keeps first-seen order, which vanilla does not do, so of(A, A)
    // equals of(A) here.
    return items.isEmpty() ? EMPTY : new Ingredient(new ArrayList<>(new LinkedHashSet<>(items)));
  }

  /** Non-vanilla JSON helper: {"item": id}, {"tag": id} or an array of those. */
  public static Ingredient fromJson(JsonElement json) {
    if (json == null || json.isJsonNull()) throw new JsonParseException("Missing ingredient");
    List<Object> values = new ArrayList<>();
    if (json.isJsonArray()) {
      for (JsonElement e : json.getAsJsonArray()) values.addAll(fromJson(e).values);
      if (values.isEmpty()) throw new JsonParseException("Empty ingredient array");
    } else if (json.isJsonObject()) {
      JsonObject o = json.getAsJsonObject();
      if (o.has("item")) {
        ResourceLocation id = ResourceLocation.tryParse(o.get("item").getAsString());
        if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) throw new JsonParseException("Unknown item " + o.get("item"));
        values.add(BuiltInRegistries.ITEM.get(id));
      } else if (o.has("tag")) {
        ResourceLocation id = ResourceLocation.tryParse(o.get("tag").getAsString());
        if (id == null) throw new JsonParseException("Bad tag " + o.get("tag"));
        values.add(ItemTags.create(id));
      } else throw new JsonParseException("Ingredient needs 'item' or 'tag': " + o);
    } else if (json.isJsonPrimitive()) {
      String s = json.getAsString();
      return fromJson(s.startsWith("#") ? obj("tag", s.substring(1)) : obj("item", s));
    }
    return new Ingredient(values);
  }
  private static JsonObject obj(String k, String v) { JsonObject o = new JsonObject(); o.addProperty(k, v); return o; }

  public boolean isEmpty() { return values.isEmpty(); }

  @SuppressWarnings("unchecked")
  public ItemStack[] getItems() {
    Set<Item> out = new LinkedHashSet<>();
    for (Object v : values) {
      if (v instanceof Item i) out.add(i);
      else out.addAll(BuiltInRegistries.ITEM.getTagValues((TagKey<Item>) v));
    }
    return out.stream().map(ItemStack::new).toArray(ItemStack[]::new);
  }

  @SuppressWarnings("unchecked")
  @Override public boolean test(ItemStack stack) {
    if (stack == null) return false;
    if (values.isEmpty()) return stack.isEmpty();
    if (stack.isEmpty()) return false;
    for (Object v : values) {
      if (v instanceof Item i ? stack.is(i) : stack.is((TagKey<Item>) v)) return true;
    }
    return false;
  }

  @Override public boolean equals(Object o) { return o instanceof Ingredient i && values.equals(i.values); }
  @Override public int hashCode() { return values.hashCode(); }
  @Override public String toString() { return "Ingredient" + values; }
}
