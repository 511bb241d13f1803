// Stand-in for Minecraft's ItemStack (plain working replacement: item, count and a component patch over the item's defaults).
package net.minecraft.world.item;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public final class ItemStack {
  private static final Object REMOVED = new Object();
  public static final ItemStack EMPTY = new ItemStack((Item) null, 0, new LinkedHashMap<>());

  private final Item item;
  private int count;
  private final Map<DataComponentType<?>, Object> patch;

  public ItemStack(ItemLike item) { this(item, 1); }
  public ItemStack(ItemLike item, int count) { this(item == null ? null : item.asItem(), count, new LinkedHashMap<>()); }

  private ItemStack(Item item, int count, Map<DataComponentType<?>, Object> patch) {
    this.item = item;
    this.count = count;
    this.patch = patch;
  }

  public boolean isEmpty() { return this == EMPTY || item == null || item == Items.AIR || count <= 0; }
  public Item getItem() { return isEmpty() ? Items.AIR : item; }
  public int getCount() { return isEmpty() ? 0 : count; }
  public void setCount(int n) { if (this != EMPTY) count = n; }
  public void grow(int n) { setCount(count + n); }
  public void shrink(int n) { grow(-n); }
  public void limitSize(int max) { if (!isEmpty() && count > max) setCount(max); }

  public ItemStack split(int n) {
    int take = Math.min(n, getCount());
    ItemStack out = copyWithCount(take);
    shrink(take);
    return out;
  }
  public ItemStack copy() { return isEmpty() ? EMPTY : new ItemStack(item, count, new LinkedHashMap<>(patch)); }
  public ItemStack copyWithCount(int n) {
    if (isEmpty()) return EMPTY;
    ItemStack c = copy();
    c.setCount(n);
    return c;
  }

  public int getMaxStackSize() { return getOrDefault(DataComponents.MAX_STACK_SIZE, 1); }
  public boolean is(Item other) { return getItem() == other; }
  public boolean is(TagKey<Item> tag) { return BuiltInRegistries.ITEM.isInTag(tag, getItem()); }
  public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
    if (a.isEmpty() || b.isEmpty()) return a.isEmpty() && b.isEmpty();
    return a.item == b.item && a.patch.equals(b.patch);
  }
  public static boolean matches(ItemStack a, ItemStack b) {
    if (a == b) return true;
    return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
  }

  // Components
  @SuppressWarnings("unchecked")
  public <T> T get(DataComponentType<? extends T> type) {
    if (isEmpty()) return null;
    Object v = patch.get(type);
    if (v == REMOVED) return null;
    return v != null ? (T) v : item.components().get(type);
  }
  public <T> T getOrDefault(DataComponentType<? extends T> type, T def) {
    T v = get(type);
    return v != null ? v : def;
  }
  public boolean has(DataComponentType<?> type) { return get(type) != null; }
  public <T> T set(DataComponentType<? super T> type, T value) {
    if (this == EMPTY || item == null) return null;
    T old = this.<T>getRaw(type);
    if (value == null) return remove(type);
    if (Objects.equals(value, item.components().get(type))) patch.remove(type);
    else patch.put(type, value);
    return old;
  }
  public <T> T remove(DataComponentType<? super T> type) {
    if (this == EMPTY || item == null) return null;
    T old = this.<T>getRaw(type);
    if (item.components().has(type)) patch.put(type, REMOVED);
    else patch.remove(type);
    return old;
  }
  @SuppressWarnings("unchecked")
  private <T> T getRaw(DataComponentType<?> type) { return (T) get((DataComponentType<Object>) type); }

  public DataComponentMap getComponents() {
    if (isEmpty()) return DataComponentMap.EMPTY;
    DataComponentMap.Builder b = DataComponentMap.builder().addAll(item.components());
    patch.forEach((t, v) -> setRaw(b, t, v == REMOVED ? null : v));
    return b.build();
  }
  @SuppressWarnings("unchecked")
  private static void setRaw(DataComponentMap.Builder b, DataComponentType<?> t, Object v) { b.set((DataComponentType<Object>) t, v); }

  public Component getHoverName() {
    Component c = get(DataComponents.CUSTOM_NAME);
    if (c == null) c = get(DataComponents.ITEM_NAME);
    return c != null ? c : getItem().getName(this);
  }
  public String getDescriptionId() { return getItem().getDescriptionId(this); }

  /** Side effect only in the game (stats, advancements). */
  public void onCraftedBy(Level level, Player player, int amount) {}

  // Saving: {id: "ns:path", count: n, components: {"ns:type": value, "!ns:type": {}}}
  public Tag save(HolderLookup.Provider registries) {
    CompoundTag t = new CompoundTag();
    // Vanilla's save throws for an empty stack; here it gives an empty tag, as saveOptional does.
    if (isEmpty()) return t;
    t.putString("id", BuiltInRegistries.ITEM.getKey(item).toString());
    t.putInt("count", count);
    CompoundTag comps = new CompoundTag();
    patch.forEach((type, v) -> {
      ResourceLocation id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type);
      if (id == null) { System.err.println("[ItemStack] unregistered component type not saved: " + type); return; }
      if (v == REMOVED) { comps.put("!" + id, new CompoundTag()); return; }
      try {
        comps.put(id.toString(), write(type, v));
      } catch (RuntimeException e) {
        System.err.println("[ItemStack] component " + id + " not saved: " + e.getMessage());
      }
    });
    if (!comps.isEmpty()) t.put("components", comps);
    return t;
  }
  public Tag save(HolderLookup.Provider registries, Tag outer) {
    Tag t = save(registries);
    if (outer instanceof CompoundTag o && t instanceof CompoundTag c) return o.merge(c);
    return t;
  }
  public Tag saveOptional(HolderLookup.Provider registries) { return isEmpty() ? new CompoundTag() : save(registries); }

  @SuppressWarnings("unchecked")
  private static Tag write(DataComponentType<?> type, Object v) { return ((DataComponentType<Object>) type).write(v); }

  public static java.util.Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
    ItemStack s = tag instanceof CompoundTag c ? parseOptional(registries, c) : EMPTY;
    return s.isEmpty() ? java.util.Optional.empty() : java.util.Optional.of(s);
  }

  public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
    if (tag == null || tag.isEmpty()) return EMPTY;
    ResourceLocation id = ResourceLocation.tryParse(tag.getString("id"));
    if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) return EMPTY;
    ItemStack s = new ItemStack(BuiltInRegistries.ITEM.get(id), tag.contains("count") ? tag.getInt("count") : 1);
    if (s.isEmpty()) return EMPTY;
    CompoundTag comps = tag.getCompound("components");
    for (String key : comps.getAllKeys()) {
      boolean removed = key.startsWith("!");
      ResourceLocation tid = ResourceLocation.tryParse(removed ? key.substring(1) : key);
      DataComponentType<?> type = tid == null ? null : BuiltInRegistries.DATA_COMPONENT_TYPE.get(tid);
      if (type == null) continue;
      if (removed) { s.remove(type); continue; }
      try {
        s.setRaw(type, type.read(comps.get(key)));
      } catch (RuntimeException e) {
        System.err.println("[ItemStack] component " + key + " not read: " + e.getMessage());
      }
    }
    return s;
  }
  @SuppressWarnings("unchecked")
  private void setRaw(DataComponentType<?> type, Object v) { set((DataComponentType<Object>) type, v); }

  /** Non-vanilla JSON helper for recipe files: {"id": "ns:path", "count": n} ("item" is accepted for "id"). */
  public static ItemStack fromJson(JsonObject json) {
    String key = json.has("id") ? "id" : "item";
    if (!json.has(key)) throw new JsonParseException("Item stack without id: " + json);
    ResourceLocation id = ResourceLocation.tryParse(json.get(key).getAsString());
    if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) throw new JsonParseException("Unknown item " + json.get(key));
    int count = json.has("count") ? json.get("count").getAsInt() : 1;
    return new ItemStack(BuiltInRegistries.ITEM.get(id), count);
  }

  @Override public String toString() { return getCount() + " " + getItem(); }
}
