// Stand-in for Farm & Charm's main class (small working replacement: registers the mod's content).
package net.satisfy.farm_and_charm;

import net.minecraft.resources.ResourceLocation;
import net.satisfy.farm_and_charm.core.registry.EntityTypeRegistry;
import net.satisfy.farm_and_charm.core.registry.ObjectRegistry;
import net.satisfy.farm_and_charm.core.registry.RecipeTypeRegistry;
import net.satisfy.farm_and_charm.core.registry.ScreenhandlerTypeRegistry;

public final class FarmAndCharm {
  public static final String MOD_ID = "farm_and_charm";
  private static boolean initialised;

  /** Blocks and items, block entity types, recipe types and serializers, menu types; once. */
  public static void init() {
    if (initialised) return;
    initialised = true;
    ObjectRegistry.init();
    EntityTypeRegistry.init();
    RecipeTypeRegistry.init();
    ScreenhandlerTypeRegistry.init();
  }

  public static ResourceLocation id(String path) { return ResourceLocation.fromNamespaceAndPath(MOD_ID, path); }

  private FarmAndCharm() {}
}
