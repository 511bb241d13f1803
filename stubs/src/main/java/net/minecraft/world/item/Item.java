// Stand-in for Minecraft's Item (plain working replacement: a singleton with default components and a remainder).
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
  public static final int DEFAULT_MAX_STACK_SIZE = 64;
  private final DataComponentMap components;
  private final Item craftingRemainingItem;

  public Item(Properties properties) {
    this.components = properties.components.build();
    this.craftingRemainingItem = properties.craftingRemainingItem;
  }

  @Override public Item asItem() { return this; }
  /** The item's default components (max stack size, food...). */
  public DataComponentMap components() { return components; }
  public Item getCraftingRemainingItem() { return craftingRemainingItem; }
  public boolean hasCraftingRemainingItem() { return craftingRemainingItem != null && craftingRemainingItem != Items.AIR; }
  public ItemStack getDefaultInstance() { return new ItemStack(this); }

  public String getDescriptionId() {
    ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
    return id == null ? "item.unregistered" : id.toLanguageKey("item");
  }
  public String getDescriptionId(ItemStack stack) { return getDescriptionId(); }
  public Component getName(ItemStack stack) { return Component.translatable(getDescriptionId(stack)); }


  @Override public String toString() {
    ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
    return id == null ? super.toString() : id.toString();
  }

  public static class Properties {
    /**
     * Vanilla's defaults also hold rarity, lore, enchantments, repair cost and attribute
     * modifiers; here only the stack size is set.
     */
    private final DataComponentMap.Builder components = DataComponentMap.builder().set(DataComponents.MAX_STACK_SIZE, DEFAULT_MAX_STACK_SIZE);
    private Item craftingRemainingItem;

    public Properties stacksTo(int max) { components.set(DataComponents.MAX_STACK_SIZE, max); return this; }
    /**
     * The max is ignored: vanilla also sets max damage and a damage of 0, so these items never
     * wear here.
     */
    public Properties durability(int max) { components.set(DataComponents.MAX_STACK_SIZE, 1); return this; }
    public Properties craftRemainder(Item item) { craftingRemainingItem = item; return this; }
    public Properties food(FoodProperties food) { components.set(DataComponents.FOOD, food); return this; }
    public <T> Properties component(DataComponentType<T> type, T value) { components.set(type, value); return this; }
  }
}
