// Stand-in for Minecraft's DataComponents (plain: the vanilla component types the project and mods use).
package net.minecraft.core.component;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.alchemy.PotionContents;

/**
 * Declares only six component types, far fewer than vanilla.
 */
public final class DataComponents {
  private DataComponents() {}
  public static final DataComponentType<Integer> MAX_STACK_SIZE = register("max_stack_size",
      DataComponentType.<Integer>builder().persistent(IntTag::valueOf, t -> ((NumericTag) t).getAsInt()).build());
  public static final DataComponentType<Integer> DAMAGE = register("damage",
      DataComponentType.<Integer>builder().persistent(IntTag::valueOf, t -> ((NumericTag) t).getAsInt()).build());
  public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name", DataComponentType.<Component>builder().build());
  public static final DataComponentType<Component> ITEM_NAME = register("item_name", DataComponentType.<Component>builder().build());
  public static final DataComponentType<FoodProperties> FOOD = register("food", DataComponentType.<FoodProperties>builder().build());
  public static final DataComponentType<PotionContents> POTION_CONTENTS = register("potion_contents", DataComponentType.<PotionContents>builder().build());

  static <T> DataComponentType<T> register(String name, DataComponentType<T> type) {
    return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, ResourceLocation.withDefaultNamespace(name), type);
  }
}
