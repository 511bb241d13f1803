/*
 * Cuts into the roaster's canRoast at HEAD. When the block state has the lid property and it is
 * true, canRoast returns false before the block's own checks run; otherwise the original method
 * runs unchanged.
 */
package ru.obnevio.stirandcharm.mixin;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.satisfy.farm_and_charm.core.block.entity.RoasterBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import ru.obnevio.stirandcharm.RoasterLid;

/**
 * Roasts only with the lid shut (its meals' vessels: MealVessels).
 */
@Mixin(RoasterBlockEntity.class)
public abstract class RoasterMeals {
    @Inject(method = "canRoast", at = @At("HEAD"), cancellable = true, remap = false)
    private void handily$lidShut(CallbackInfoReturnable<Boolean> ci) {
        // An open lid pauses roasting; a block without the lid roasts as before.
        BlockState state = ((BlockEntity) (Object) this).getBlockState();
        // The hasProperty guard is needed because lidless roasters and client-only mode have no
        // such property, and getValue on a missing property throws.
        if (state.hasProperty(RoasterLid.OPEN) && state.getValue(RoasterLid.OPEN)) ci.setReturnValue(false);
    }
}
