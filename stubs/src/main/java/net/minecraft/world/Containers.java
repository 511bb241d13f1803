// Stand-in for Minecraft's Containers (plain: drops a container's contents into the world).
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class Containers {
  private Containers() { }

  public static void dropContents(Level level, BlockPos pos, Container container) {
    for (int i = 0; i < container.getContainerSize(); i++) {
      ItemStack s = container.getItem(i);
      if (!s.isEmpty()) { dropItemStack(level, pos.getX() + .5, pos.getY() + .5, pos.getZ() + .5, s.copy()); container.setItem(i, ItemStack.EMPTY); }
    }
  }

  public static void dropContents(Level level, BlockPos pos, Iterable<ItemStack> stacks) {
    for (ItemStack s : stacks) if (!s.isEmpty()) dropItemStack(level, pos.getX() + .5, pos.getY() + .5, pos.getZ() + .5, s.copy());
  }

  /**
   * Adds one entity holding the whole stack at the exact point given, while vanilla splits it into
   * random pieces of 10 to 30 and scatters them.
   */
  public static void dropItemStack(Level level, double x, double y, double z, ItemStack stack) {
    if (level.isClientSide || stack.isEmpty()) return;
    level.addFreshEntity(new ItemEntity(level, x, y, z, stack));
  }
}
