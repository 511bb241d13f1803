// Stand-in for Minecraft's DataComponentType (plain: a component key that can write/read its value as NBT).
package net.minecraft.core.component;

import java.util.function.Function;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.NbtValues;
import net.minecraft.nbt.Tag;

/**
 * Values are saved through write and read as NBT, not through codecs.
 */
public interface DataComponentType<T> {
  /** Writes a value for saving (default: {@link NbtValues#write}, which covers String/numbers/Boolean/Component/PotionContents/enums...). */
  Tag write(T value);
  T read(Tag tag);

  static <T> Builder<T> builder() { return new Builder<>(); }

  final class Builder<T> {
    private Function<T, Tag> writer;
    private Function<Tag, T> reader;

    /** Non-vanilla: a custom NBT form for the value type. */
    public Builder<T> persistent(Function<T, Tag> writer, Function<Tag, T> reader) {
      this.writer = writer;
      this.reader = reader;
      return this;
    }

    public DataComponentType<T> build() {
      Function<T, Tag> w = writer;
      Function<Tag, T> r = reader;
      return new DataComponentType<>() {
        // Without persistent, values still save through NbtValues, while vanilla leaves such a
        // type unsaved.
        @Override public Tag write(T value) { return w != null ? w.apply(value) : NbtValues.write(value); }
        @SuppressWarnings("unchecked")
        @Override public T read(Tag tag) { return r != null ? r.apply(tag) : (T) NbtValues.read(tag); }
        @Override public String toString() {
          var k = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this);
          return k == null ? "unregistered_component" : k.toString();
        }
      };
    }
  }
}
