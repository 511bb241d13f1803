// Stand-in for Diegesis' StationState (slots, controls, tanks and data shared by server logic and client view).
package com.pockyl.diegesis.api.state;

import java.util.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public class StationState {
  /** What changed since the view last heard: slot groups, controls, tanks and whether data changed. */
  public record Changes(Set<String> slots, Set<String> controls, Set<String> tanks, boolean data) {
    public boolean any() { return !slots.isEmpty() || !controls.isEmpty() || !tanks.isEmpty() || data; }
  }

  /** The storage both sides see (single player shares one). */
  private static final class Store {
    final StationSchema schema;
    final Map<String, ItemStack[]> kept = new LinkedHashMap<>();
    final Map<String, SlotStorage> bound = new HashMap<>();
    final Map<String, Float> controls = new LinkedHashMap<>();
    final Map<String, TankContents> tanks = new LinkedHashMap<>();
    CompoundTag data = new CompoundTag();
    Store(StationSchema schema) { this.schema = schema; }
  }

  private final Store store;
  private final boolean client;

  public StationState(StationSchema schema) {
    this.store = new Store(schema);
    this.client = false;
    schema.groups().forEach((name, g) -> {
      ItemStack[] items = new ItemStack[g.count()];
      Arrays.fill(items, ItemStack.EMPTY);
      store.kept.put(name, items);
    });
    schema.controls().forEach((name, c) -> store.controls.put(name, c.initial()));
    schema.tanks().forEach((name, t) -> store.tanks.put(name, TankContents.EMPTY));
  }

  private StationState(Store store, boolean client) { this.store = store; this.client = client; }

  /** The client side's handle on the same state: locked controls refuse its writes. */
  public StationState clientSide() { return new StationState(store, true); }
  public boolean isClientSide() { return client; }
  public StationSchema schema() { return store.schema; }

  public void bindSlots(String group, SlotStorage storage) { store.bound.put(group, storage); }
  public void unbindSlots(String group) { store.bound.remove(group); }
  public void unbindAll() { store.bound.clear(); }

  /** The storage of a group: the bound one, or the framework's own kept copy. */
  public SlotStorage slots(String group) {
    SlotStorage s = store.bound.get(group);
    if (s != null) return s;
    ItemStack[] kept = store.kept.get(group);
    return kept == null ? null : SlotStorage.of(kept);
  }

  public int size(String group) {
    StationSchema.Group g = store.schema.group(group);
    if (g != null) return g.count();
    SlotStorage s = slots(group);
    return s == null ? 0 : s.size();
  }

  public ItemStack[] getItems(String group) {
    int n = size(group);
    ItemStack[] out = new ItemStack[n];
    SlotStorage s = slots(group);
    for (int i = 0; i < n; i++) {
      ItemStack st = s != null && i < s.size() ? s.get(i) : ItemStack.EMPTY;
      out[i] = st == null ? ItemStack.EMPTY : st.copy();
    }
    return out;
  }

  public ItemStack getItem(SlotRef ref) {
    SlotStorage s = slots(ref.group());
    if (s == null || ref.index() < 0 || ref.index() >= s.size()) return ItemStack.EMPTY;
    ItemStack st = s.get(ref.index());
    return st == null ? ItemStack.EMPTY : st;
  }

  public void setItem(SlotRef ref, ItemStack stack) {
    SlotStorage s = slots(ref.group());
    if (s == null) throw new IllegalArgumentException("No slot group " + ref.group());
    s.set(ref.index(), stack == null ? ItemStack.EMPTY : stack);
  }

  public float getControl(String name) { Float v = store.controls.get(name); return v == null ? 0f : v; }

  public void setControl(String name, float value) {
    ControlSpec spec = store.schema.controls().get(name);
    if (client && spec != null && spec.isLocked()) return;
    store.controls.put(name, spec == null ? value : spec.clamp(value));
  }

  public TankContents getTank(String name) { TankContents t = store.tanks.get(name); return t == null ? TankContents.EMPTY : t; }

  public void setTank(String name, TankContents contents) {
    TankContents c = contents == null ? TankContents.EMPTY : contents;
    TankSpec spec = store.schema.tanks().get(name);
    if (spec != null && c.amount() > spec.capacity()) c = TankContents.of(c.liquid(), spec.capacity());
    store.tanks.put(name, c);
  }

  public CompoundTag data() { return store.data.copy(); }

  public void setData(CompoundTag data) { if (!client) store.data = data == null ? new CompoundTag() : data.copy(); }

  public Map<String, Float> controls() { return Collections.unmodifiableMap(store.controls); }
  public Map<String, TankContents> tanks() { return Collections.unmodifiableMap(store.tanks); }
  public Set<String> groups() {
    Set<String> all = new LinkedHashSet<>(store.schema.groups().keySet());
    all.addAll(store.bound.keySet());
    return all;
  }

  /** Copies bound contents of kept groups into the framework's own copy (read back before the next bind). */
  public void keep() {
    store.schema.groups().forEach((name, g) -> {
      SlotStorage s = store.bound.get(name);
      ItemStack[] kept = store.kept.get(name);
      if (s == null || kept == null || !g.rules().isKept()) return;
      for (int i = 0; i < kept.length; i++) {
        ItemStack st = i < s.size() ? s.get(i) : ItemStack.EMPTY;
        kept[i] = st == null ? ItemStack.EMPTY : st.copy();
      }
    });
  }

  /** A frozen copy used to find what changed between two moments. */
  public Snapshot snapshot() {
    Map<String, ItemStack[]> items = new LinkedHashMap<>();
    for (String g : groups()) items.put(g, getItems(g));
    return new Snapshot(items, new LinkedHashMap<>(store.controls), new LinkedHashMap<>(store.tanks), store.data.copy());
  }

  public record Snapshot(Map<String, ItemStack[]> items, Map<String, Float> controls, Map<String, TankContents> tanks, CompoundTag data) {
    public Changes since(Snapshot old) {
      Set<String> slots = new LinkedHashSet<>(), ctl = new LinkedHashSet<>(), tk = new LinkedHashSet<>();
      items.forEach((g, now) -> {
        ItemStack[] was = old == null ? null : old.items.get(g);
        if (was == null || was.length != now.length) { slots.add(g); return; }
        for (int i = 0; i < now.length; i++) if (!ItemStack.matches(was[i], now[i])) { slots.add(g); return; }
      });
      controls.forEach((k, v) -> { if (old == null || !v.equals(old.controls.get(k))) ctl.add(k); });
      tanks.forEach((k, v) -> { if (old == null || !v.equals(old.tanks.get(k))) tk.add(k); });
      return new Changes(slots, ctl, tk, old == null || !data.equals(old.data));
    }
  }
}
