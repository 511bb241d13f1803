// Non-vanilla helper of the stand-ins: writes/reads plain component values (String, numbers, Boolean, Component,
// PotionContents, FoodProperties, ResourceLocation, enums, tags, lists) as self-describing NBT.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.alchemy.PotionContents;

/**
 * Each value becomes a compound whose "t" string names its kind and whose "v" entry holds the
 * data. Food is the exception and stores its four fields under their own keys. Read switches on
 * "t" to rebuild the value, so write and read must agree on these names. Lists and translation
 * arguments nest the same wrapped form for each element.
 */
public final class NbtValues {
  private NbtValues() {}

  public static Tag write(Object value) {
    CompoundTag t = new CompoundTag();
    switch (value) {
      case String s -> { t.putString("t", "string"); t.putString("v", s); }
      case Integer i -> { t.putString("t", "int"); t.putInt("v", i); }
      case Long l -> { t.putString("t", "long"); t.putLong("v", l); }
      case Float f -> { t.putString("t", "float"); t.putFloat("v", f); }
      case Double d -> { t.putString("t", "double"); t.putDouble("v", d); }
      case Boolean b -> { t.putString("t", "bool"); t.putBoolean("v", b); }
      case Component c -> { t.putString("t", "component"); t.put("v", writeComponent(c)); }
      case PotionContents p -> { t.putString("t", "potion"); t.putString("v", p.potionId()); }
      case FoodProperties f -> {
        t.putString("t", "food");
        t.putInt("nutrition", f.nutrition()); t.putFloat("saturation", f.saturation());
        t.putBoolean("always", f.canAlwaysEat()); t.putFloat("seconds", f.eatSeconds());
      }
      case ResourceLocation r -> { t.putString("t", "id"); t.putString("v", r.toString()); }
      case Enum<?> e -> { t.putString("t", "enum"); t.putString("c", e.getDeclaringClass().getName()); t.putString("v", e.name()); }
      case Tag tag -> { t.putString("t", "nbt"); t.put("v", tag.copy()); }
      case List<?> list -> {
        t.putString("t", "list");
        ListTag l = new ListTag();
        for (Object o : list) l.add(write(o));
        t.put("v", l);
      }
      default -> throw new IllegalArgumentException("No NBT form for component value " + value.getClass().getName());
    }
    return t;
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  public static Object read(Tag tag) {
    if (!(tag instanceof CompoundTag t)) throw new IllegalArgumentException("Not a component value: " + tag);
    return switch (t.getString("t")) {
      case "string" -> t.getString("v");
      case "int" -> t.getInt("v");
      case "long" -> t.getLong("v");
      case "float" -> t.getFloat("v");
      case "double" -> t.getDouble("v");
      case "bool" -> t.getBoolean("v");
      case "component" -> readComponent(t.getCompound("v"));
      case "potion" -> PotionContents.ofId(t.getString("v"));
      case "food" -> new FoodProperties(t.getInt("nutrition"), t.getFloat("saturation"), t.getBoolean("always"), t.getFloat("seconds"));
      case "id" -> ResourceLocation.parse(t.getString("v"));
      case "enum" -> {
        try {
          Class c = Class.forName(t.getString("c"), true, Thread.currentThread().getContextClassLoader());
          yield Enum.valueOf(c, t.getString("v"));
        } catch (ClassNotFoundException e) { throw new IllegalArgumentException(e); }
      }
      case "nbt" -> t.get("v").copy();
      case "list" -> {
        List<Object> out = new ArrayList<>();
        for (Tag e : t.getList("v", Tag.TAG_COMPOUND)) out.add(read(e));
        yield List.copyOf(out);
      }
      default -> throw new IllegalArgumentException("Unknown component value " + t);
    };
  }

  public static CompoundTag writeComponent(Component c) {
    CompoundTag t = new CompoundTag();
    MutableComponent m = c instanceof MutableComponent mc ? mc : Component.literal(c.getString());
    if (m.key() != null) {
      t.putString("translate", m.key());
      ListTag args = new ListTag();
      for (Object a : m.args()) args.add(write(a));
      if (!args.isEmpty()) t.put("with", args);
    } else t.putString("text", m.text());
    if (!m.getSiblings().isEmpty()) {
      ListTag extra = new ListTag();
      for (Component s : m.getSiblings()) extra.add(writeComponent(s));
      t.put("extra", extra);
    }
    return t;
  }

  public static MutableComponent readComponent(CompoundTag t) {
    MutableComponent m;
    if (t.contains("translate")) {
      ListTag args = t.getList("with", Tag.TAG_COMPOUND);
      Object[] a = new Object[args.size()];
      for (int i = 0; i < a.length; i++) a[i] = read(args.get(i));
      m = Component.translatable(t.getString("translate"), a);
    } else m = Component.literal(t.getString("text"));
    for (Tag e : t.getList("extra", Tag.TAG_COMPOUND)) m.append(readComponent((CompoundTag) e));
    return m;
  }
}
