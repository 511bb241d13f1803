// Stand-in for Minecraft's RecipeSerializer (plain: reads a recipe from its JSON file; registered under the "type" id).
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Only two serializers exist here, read through fromJson; Minecraft registers many more.
 */
public interface RecipeSerializer<T extends Recipe<?>> {
  RecipeSerializer<ShapedRecipe> SHAPED_RECIPE = register("crafting_shaped", new ShapedRecipe.Serializer());
  RecipeSerializer<ShapelessRecipe> SHAPELESS_RECIPE = register("crafting_shapeless", new ShapelessRecipe.Serializer());

  T fromJson(JsonObject json);

  static <S extends RecipeSerializer<T>, T extends Recipe<?>> S register(String name, S serializer) {
    return Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, ResourceLocation.withDefaultNamespace(name), serializer);
  }
}
