/*
 * Makes the cutting board's required chop count come from the recipe alone, clamped to between 1
 * and 3, whatever the tool.
 */
package ru.obnevio.stirandcharm.mixin;

import net.minecraft.world.item.ItemStack;
import net.satisfy.farm_and_charm.core.block.entity.CuttingBoardBlockEntity;
import net.satisfy.farm_and_charm.core.recipe.CuttingBoardRecipe;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(CuttingBoardBlockEntity.class)
public abstract class BoardChops {
    @Inject(method = "requiredChops", at = @At("HEAD"), cancellable = true, remap = false)
    private static void handily$sameChops(ItemStack tool, CuttingBoardRecipe recipe, CallbackInfoReturnable<Integer> ci) {
        // A recipe asking for 5 chops needs 3, and one asking for 0 needs 1; a null recipe falls
        // through to the original method.
        if (recipe != null) ci.setReturnValue(Math.min(3, Math.max(1, recipe.getChops())));
    }
}
