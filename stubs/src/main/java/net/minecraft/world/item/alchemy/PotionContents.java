// Stand-in for Minecraft's PotionContents (plain record: the base potion only).
package net.minecraft.world.item.alchemy;

import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Only the base potion is kept; Minecraft's record also holds a custom colour and custom effects.
 */
public record PotionContents(Optional<Holder<Potion>> potion) {
  public static final PotionContents EMPTY = new PotionContents(Optional.empty());

  public PotionContents(Holder<Potion> potion) { this(Optional.of(potion)); }

  public boolean is(Holder<Potion> p) { return potion.isPresent() && p != null && potion.get().value() == p.value(); }

  /** Non-vanilla: the potion id as a string ("" when none), for saving. */
  public String potionId() {
    return potion.map(h -> String.valueOf(BuiltInRegistries.POTION.getKey(h.value()))).orElse("");
  }
  public static PotionContents ofId(String id) {
    Potions.WATER.value(); // the base potions are registered
    ResourceLocation r = ResourceLocation.tryParse(id);
    if (r == null || !BuiltInRegistries.POTION.containsKey(r)) return EMPTY;
    return new PotionContents(Holder.direct(BuiltInRegistries.POTION.get(r)));
  }

  @Override public boolean equals(Object o) {
    return o instanceof PotionContents c && potion.map(Holder::value).equals(c.potion.map(Holder::value));
  }
  @Override public int hashCode() { return potion.map(h -> System.identityHashCode(h.value())).orElse(0); }
}
