// Stand-in for Minecraft's ServerPlayerGameMode (plain: the block right-click rules; the NeoForge event is posted by the caller).
package net.minecraft.server.level;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public final class ServerPlayerGameMode {
  private ServerPlayerGameMode() { }

  /**
   * As in the game: unless the player sneaks holding something, the block's useItemOn runs; when that passes
   * to the default interaction (main hand), the block's useWithoutItem runs. Item use is not simulated.
   * Works on either side's level.
   */
  public static InteractionResult useItemOn(Player player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
    BlockState state = level.getBlockState(hit.getBlockPos());
    boolean hasItems = !player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty();
    // Spectators are not special-cased here; in Minecraft a spectator only opens the block's menu,
    // if it has one.
    boolean bypass = player.isSecondaryUseActive() && hasItems;
    if (!bypass) {
      ItemInteractionResult r = state.useItemOn(stack, level, player, hand, hit);
      if (r.consumesAction() || r == ItemInteractionResult.FAIL) return r.result();
      if (r == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
        InteractionResult u = state.useWithoutItem(level, player, hit);
        if (u.consumesAction()) return u;
      }
    }
    return InteractionResult.PASS;
  }
}
