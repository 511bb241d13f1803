// Stand-in for the Bakery mod's entry (small working replacement: registers the jam pot, jar, jams, jam recipes and PERFECT_JAM).
package net.satisfy.bakery;

import java.util.Set;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.satisfy.bakery.core.block.SmallCookingPotBlock;
import net.satisfy.bakery.core.block.entity.SmallCookingPotBlockEntity;
import net.satisfy.bakery.core.recipe.JamRecipe;
import net.satisfy.bakery.core.registry.DataComponentRegistry;
import net.satisfy.bakery.core.registry.EntityTypeRegistry;
import net.satisfy.bakery.core.registry.ObjectRegistry;
import net.satisfy.bakery.core.registry.RecipeTypeRegistry;

public final class Bakery {
  public static final String MOD_ID = "bakery";
  private static boolean done;

  public static ResourceLocation id(String path) { return ResourceLocation.fromNamespaceAndPath(MOD_ID, path); }

  public static synchronized void init() {
    if (done) return;
    done = true;
    Block pot = ObjectRegistry.SMALL_COOKING_POT.set(Registry.register(BuiltInRegistries.BLOCK, id("small_cooking_pot"),
        new SmallCookingPotBlock(BlockBehaviour.Properties.of().strength(1f).noOcclusion())));
    ObjectRegistry.SMALL_COOKING_POT_ITEM.set(Registry.register(BuiltInRegistries.ITEM, id("small_cooking_pot"), new BlockItem(pot, new Item.Properties())));
    ObjectRegistry.JAR.set(Registry.register(BuiltInRegistries.ITEM, id("jar"), new Item(new Item.Properties())));
    ObjectRegistry.GLOWBERRY_JAM.set(jam("glowberry_jam"));
    ObjectRegistry.SWEETBERRY_JAM.set(jam("sweetberry_jam"));
    ObjectRegistry.APPLE_JAM.set(jam("apple_jam"));
    EntityTypeRegistry.SMALL_COOKING_POT_BLOCK_ENTITY.set(Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, id("small_cooking_pot"),
        new BlockEntityType<>(SmallCookingPotBlockEntity::new, Set.of(pot))));
    RecipeTypeRegistry.JAM_COOKING_TYPE.set(Registry.register(BuiltInRegistries.RECIPE_TYPE, id("jam_cooking"),
        RecipeType.<JamRecipe>simple(id("jam_cooking"))));
    RecipeTypeRegistry.JAM_COOKING_SERIALIZER.set(Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, id("jam_cooking"),
        (RecipeSerializer<JamRecipe>) JamRecipe::fromJson));
    DataComponentRegistry.PERFECT_JAM.set(Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, id("perfect_jam"),
        DataComponentType.<String>builder().build()));
  }

  private static Item jam(String name) {
    return Registry.register(BuiltInRegistries.ITEM, id(name), new Item(new Item.Properties().stacksTo(16).craftRemainder(ObjectRegistry.JAR.get())));
  }

  private Bakery() {}
}
