// Stand-in for Farm & Charm's RecipeTypeRegistry (small working replacement: recipe types and their JSON serializers).
package net.satisfy.farm_and_charm.core.registry;

import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.satisfy.farm_and_charm.FarmAndCharm;
import net.satisfy.farm_and_charm.core.recipe.CookingPotRecipe;
import net.satisfy.farm_and_charm.core.recipe.CraftingBowlRecipe;
import net.satisfy.farm_and_charm.core.recipe.CuttingBoardAssemblyRecipe;
import net.satisfy.farm_and_charm.core.recipe.CuttingBoardRecipe;
import net.satisfy.farm_and_charm.core.recipe.MincerRecipe;
import net.satisfy.farm_and_charm.core.recipe.RoasterRecipe;
import net.satisfy.farm_and_charm.core.recipe.StoveRecipe;

/** Each type and its serializer share one id, e.g. "farm_and_charm:cooking_pot" (the "type" of its JSON files). */
public final class RecipeTypeRegistry {
  private static final DeferredRegister<RecipeType<?>> TYPES = DeferredRegister.create(FarmAndCharm.MOD_ID, BuiltInRegistries.RECIPE_TYPE);
  private static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS = DeferredRegister.create(FarmAndCharm.MOD_ID, BuiltInRegistries.RECIPE_SERIALIZER);

  public static final RegistrySupplier<RecipeType<CookingPotRecipe>> COOKING_POT_RECIPE_TYPE = type("cooking_pot");
  public static final RegistrySupplier<RecipeSerializer<CookingPotRecipe>> COOKING_POT_RECIPE_SERIALIZER = serializer("cooking_pot", CookingPotRecipe::fromJson);
  public static final RegistrySupplier<RecipeType<CraftingBowlRecipe>> CRAFTING_BOWL_RECIPE_TYPE = type("crafting_bowl");
  public static final RegistrySupplier<RecipeSerializer<CraftingBowlRecipe>> CRAFTING_BOWL_RECIPE_SERIALIZER = serializer("crafting_bowl", CraftingBowlRecipe::fromJson);
  public static final RegistrySupplier<RecipeType<StoveRecipe>> STOVE_RECIPE_TYPE = type("stove");
  public static final RegistrySupplier<RecipeSerializer<StoveRecipe>> STOVE_RECIPE_SERIALIZER = serializer("stove", StoveRecipe::fromJson);
  public static final RegistrySupplier<RecipeType<RoasterRecipe>> ROASTER_RECIPE_TYPE = type("roaster");
  public static final RegistrySupplier<RecipeSerializer<RoasterRecipe>> ROASTER_RECIPE_SERIALIZER = serializer("roaster", RoasterRecipe::fromJson);
  public static final RegistrySupplier<RecipeType<MincerRecipe>> MINCER_RECIPE_TYPE = type("mincer");
  public static final RegistrySupplier<RecipeSerializer<MincerRecipe>> MINCER_RECIPE_SERIALIZER = serializer("mincer", MincerRecipe::fromJson);
  public static final RegistrySupplier<RecipeType<CuttingBoardRecipe>> CUTTING_BOARD_RECIPE_TYPE = type("cutting_board");
  public static final RegistrySupplier<RecipeSerializer<CuttingBoardRecipe>> CUTTING_BOARD_RECIPE_SERIALIZER = serializer("cutting_board", CuttingBoardRecipe::fromJson);
  public static final RegistrySupplier<RecipeType<CuttingBoardAssemblyRecipe>> CUTTING_BOARD_ASSEMBLY_RECIPE_TYPE = type("cutting_board_assembly");
  public static final RegistrySupplier<RecipeSerializer<CuttingBoardAssemblyRecipe>> CUTTING_BOARD_ASSEMBLY_RECIPE_SERIALIZER = serializer("cutting_board_assembly", CuttingBoardAssemblyRecipe::fromJson);

  private static <T extends Recipe<?>> RegistrySupplier<RecipeType<T>> type(String name) {
    return TYPES.register(name, () -> RecipeType.simple(FarmAndCharm.id(name)));
  }

  private static <T extends Recipe<?>> RegistrySupplier<RecipeSerializer<T>> serializer(String name, RecipeSerializer<T> serializer) {
    return SERIALIZERS.register(name, () -> serializer);
  }

  public static void init() {
    TYPES.register();
    SERIALIZERS.register();
  }

  private RecipeTypeRegistry() {}
}
