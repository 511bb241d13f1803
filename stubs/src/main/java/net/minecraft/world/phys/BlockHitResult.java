// Stand-in for Minecraft's BlockHitResult (plain: where a block was clicked).
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
  private final Direction direction;
  private final BlockPos blockPos;
  private final boolean inside;

  public BlockHitResult(Vec3 location, Direction direction, BlockPos blockPos, boolean inside) {
    super(location);
    this.direction = direction;
    this.blockPos = blockPos;
    this.inside = inside;
  }

  /** Non-vanilla convenience: a hit on the top face centre of the block. */
  public static BlockHitResult top(BlockPos pos) {
    return new BlockHitResult(new Vec3(pos.getX() + .5, pos.getY() + 1, pos.getZ() + .5), Direction.UP, pos, false);
  }

  public BlockPos getBlockPos() { return blockPos; }
  public Direction getDirection() { return direction; }
  /**
   * This stub always gives BLOCK; Minecraft's BlockHitResult gives MISS for results made by
   * BlockHitResult.miss.
   */
  @Override public Type getType() { return Type.BLOCK; }
}
