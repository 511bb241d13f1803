// Stand-in for Minecraft's BlockBehaviour (plain: the overridable block hooks and the block Properties).
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
  protected final Properties properties;

  protected BlockBehaviour(Properties properties) { this.properties = properties; }

  /** Right-click with an item (main or off hand). PASS_TO_DEFAULT_BLOCK_INTERACTION lets useWithoutItem run. */
  protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
      InteractionHand hand, BlockHitResult hit) {
    return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
  }

  /** Right-click when the item did not act (or the hand is empty). */
  protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
    return InteractionResult.PASS;
  }

  /** Called by Level.setBlock on the old state before it is replaced (block entity removal is done by the level). */
  protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState next, boolean moving) { }

  /** Called by Level.setBlock on the new state after it is stored. */
  protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean moving) { }

  public static class Properties {
    public float destroyTime, explosionResistance;
    public boolean noOcclusion, noCollission, randomTicks, requiresTool;
    public ToIntFunction<BlockState> lightEmission = s -> 0;

    public static Properties of() { return new Properties(); }

    public Properties copy() {
      Properties p = new Properties();
      p.destroyTime = destroyTime; p.explosionResistance = explosionResistance;
      p.noOcclusion = noOcclusion; p.noCollission = noCollission; p.randomTicks = randomTicks; p.requiresTool = requiresTool;
      p.lightEmission = lightEmission;
      return p;
    }
    public Properties strength(float destroy, float resist) { destroyTime = destroy; explosionResistance = resist; return this; }
    public Properties strength(float f) { return strength(f, f); }
    public Properties instabreak() { return strength(0); }
    public Properties noOcclusion() { noOcclusion = true; return this; }
    /**
     * Leaves noOcclusion false; Minecraft's noCollission also turns occlusion off.
     */
    public Properties noCollission() { noCollission = true; return this; }
    public Properties lightLevel(ToIntFunction<BlockState> f) { lightEmission = f; return this; }
    /**
     * Ignores its argument; Minecraft's Properties.sound stores the block's SoundType.
     */
    public Properties sound(Object ignored) { return this; }
  }
}
