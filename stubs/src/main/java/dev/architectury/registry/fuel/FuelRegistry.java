// Stand-in for Architectury's FuelRegistry (small working replacement: burn ticks by item id).
package dev.architectury.registry.fuel;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class FuelRegistry {
  private static final Map<Item, Integer> REGISTERED = new HashMap<>();

  /** Registers a burn time for items (overrides the built-in table). */
  public static void register(int ticks, ItemLike... items) {
    for (ItemLike item : items) REGISTERED.put(item.asItem(), ticks);
  }

  /** Burn time in ticks; 0 when the stack is no fuel. */
  public static int get(ItemStack stack) {
    if (stack.isEmpty()) return 0;
    Integer own = REGISTERED.get(stack.getItem());
    if (own != null) return own;
    ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
    if (id == null || !id.getNamespace().equals("minecraft")) return 0;
    String path = id.getPath();
    return switch (path) {
      case "lava_bucket" -> 20000;
      case "coal_block" -> 16000;
      case "blaze_rod" -> 2400;
      case "coal", "charcoal" -> 1600;
      case "stick", "bamboo" -> 100;
      // A fixed table keyed by name, unlike the game's fuel values: stone slabs and nether stems
      // burn here, while wooden tools and boats give 0.
      default -> path.endsWith("_planks") || path.endsWith("_log") || path.endsWith("_wood")
          || path.endsWith("_stem") || path.endsWith("_hyphae") ? 300
          : path.endsWith("_sapling") || path.endsWith("_slab") ? 150 : 0;
    };
  }

  private FuelRegistry() {}
}
