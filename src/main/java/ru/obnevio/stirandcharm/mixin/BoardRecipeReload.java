/*
 * Calls BoardRecipes.invalidate at the tail of the recipe manager's apply and replaceRecipes, so
 * it runs after every load or replacement of the recipe set.
 */
package ru.obnevio.stirandcharm.mixin;

import net.minecraft.world.item.crafting.RecipeManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import ru.obnevio.stirandcharm.BoardRecipes;

@Mixin(RecipeManager.class)
public abstract class BoardRecipeReload {
    @Inject(method = {"apply", "replaceRecipes"}, at = @At("TAIL"))
    private void handily$invalidate(CallbackInfo ci) {
        BoardRecipes.invalidate();
    }
}
