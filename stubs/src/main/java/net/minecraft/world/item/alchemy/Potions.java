// Stand-in for Minecraft's Potions (plain: the base potions as holders).
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Only these four exist here; Minecraft's Potions defines many more.
 */
public final class Potions {
  private Potions() {}
  public static final Holder<Potion> WATER = register("water");
  public static final Holder<Potion> MUNDANE = register("mundane");
  public static final Holder<Potion> THICK = register("thick");
  public static final Holder<Potion> AWKWARD = register("awkward");

  private static Holder<Potion> register(String name) {
    return Holder.direct(Registry.register(BuiltInRegistries.POTION, ResourceLocation.withDefaultNamespace(name), new Potion(name)));
  }
}
