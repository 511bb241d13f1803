/*
 * Drops the stacks stored in a cutting board's extra output list when the board block is removed.
 */
package ru.obnevio.stirandcharm.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.satisfy.farm_and_charm.core.block.CuttingBoardBlock;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import ru.obnevio.stirandcharm.BoardSelection;

@Mixin(CuttingBoardBlock.class)
public abstract class BoardLegacyDrops {
    @Inject(method = "onRemove", at = @At("HEAD"), remap = false)
    private void handily$legacy(BlockState state, Level level, BlockPos pos, BlockState next, boolean moving, CallbackInfo ci) {
        // Runs only on the server, and only when the block becomes a different block, so a state
        // change on the same board keeps its outputs.
        if (level.isClientSide || state.is(next.getBlock()) || !(level.getBlockEntity(pos) instanceof BoardSelection board)) return;
        // Copies are dropped and the list is cleared afterwards, so the same stacks are not
        // dropped a second time.
        for (ItemStack stack : board.handily$outputs()) if (!stack.isEmpty()) Block.popResource(level, pos, stack.copy());
        board.handily$outputs().clear();
    }
}
