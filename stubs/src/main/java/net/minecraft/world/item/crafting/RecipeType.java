// Stand-in for Minecraft's RecipeType (plain: a named, registered recipe kind).
package net.minecraft.world.item.crafting;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public interface RecipeType<T extends Recipe<?>> {
  /**
   * Only crafting exists here; Minecraft also defines smelting, stonecutting and other types.
   */
  RecipeType<CraftingRecipe> CRAFTING = register("crafting");

  /** Registers a vanilla-namespace type. */
  static <T extends Recipe<?>> RecipeType<T> register(String name) {
    ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
    return Registry.register(BuiltInRegistries.RECIPE_TYPE, id, simple(id));
  }

  /** An unregistered type named by the id (register it with Registry.register). */
  static <T extends Recipe<?>> RecipeType<T> simple(ResourceLocation id) {
    return new RecipeType<>() {
      @Override public String toString() { return id.toString(); }
    };
  }
}
