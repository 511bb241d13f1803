// Stand-in helper for Farm & Charm's heat check (small working replacement: what counts as heat under a block).
package net.satisfy.farm_and_charm.core.block.entity;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Fire, soul fire, lava and magma always heat; campfires, the Farm &amp; Charm stove and furnaces heat while
 * their "lit" property is true.
 */
public final class HeatSources {
  private static final Set<String> ALWAYS = Set.of("minecraft:fire", "minecraft:soul_fire", "minecraft:lava", "minecraft:magma_block");
  private static final Set<String> WHEN_LIT = Set.of("minecraft:campfire", "minecraft:soul_campfire", "minecraft:furnace",
      "minecraft:smoker", "farm_and_charm:stove");

  /** Whether the block at pos heats the block above it. */
  public static boolean heats(Level level, BlockPos pos) {
    BlockState state = level.getBlockState(pos);
    ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
    if (id == null) return false;
    if (ALWAYS.contains(id.toString())) return true;
    if (!WHEN_LIT.contains(id.toString())) return false;
    Property<?> lit = state.getBlock().getStateDefinition().getProperty("lit");
    return lit instanceof BooleanProperty b && state.getValue(b);
  }

  private HeatSources() {}
}
