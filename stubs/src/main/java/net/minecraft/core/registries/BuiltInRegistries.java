// Stand-in for Minecraft's BuiltInRegistries (plain working replacement: the game's static registries).
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Holds only a few of vanilla's registries, and none is ever frozen, so registration stays open
 * after startup.
 */
public final class BuiltInRegistries {
  private BuiltInRegistries() {}
  private static final ResourceLocation AIR = ResourceLocation.withDefaultNamespace("air");

  /** Unknown ids give {@code Items.AIR}. */
  public static final DefaultedRegistry<Item> ITEM = new MappedRegistry<>(Registries.ITEM, AIR);
  /** Unknown ids give the air block. */
  public static final DefaultedRegistry<Block> BLOCK = new MappedRegistry<>(Registries.BLOCK, AIR);
  public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = plain("block_entity_type");
  public static final Registry<MenuType<?>> MENU = plain("menu");
  public static final Registry<RecipeType<?>> RECIPE_TYPE = plain("recipe_type");
  public static final Registry<RecipeSerializer<?>> RECIPE_SERIALIZER = plain("recipe_serializer");
  public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = plain("data_component_type");
  public static final Registry<SoundEvent> SOUND_EVENT = plain("sound_event");
  public static final Registry<Potion> POTION = plain("potion");

  private static <T> Registry<T> plain(String name) {
    ResourceKey<Registry<T>> key = Registries.key(name);
    return new MappedRegistry<>(key, null);
  }
}
