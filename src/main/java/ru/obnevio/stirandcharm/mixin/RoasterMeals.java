package ru.obnevio.stirandcharm.mixin;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.satisfy.farm_and_charm.core.block.entity.RoasterBlockEntity;
import net.satisfy.farm_and_charm.core.recipe.RoasterRecipe;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import ru.obnevio.stirandcharm.MealServing;
import ru.obnevio.stirandcharm.MealVessel;
import ru.obnevio.stirandcharm.RoasterLid;

/**
 * Roasts only with the lid shut, and serves meals into their container later: a recipe with a
 * container roasts without one, and the roaster records the vessel and how many meals need it.
 */
@Mixin(RoasterBlockEntity.class)
public abstract class RoasterMeals implements MealVessel {
    @Unique
    private ItemStack handily$vessel = ItemStack.EMPTY;
    @Unique
    private int handily$unserved;
    /** Meals in slot 7 before a craft, to count the meals it made. */
    @Unique
    private int handily$before;

    @Override
    public ItemStack handily$vessel() {
        return handily$vessel;
    }

    @Override
    public int handily$unserved() {
        return handily$unserved;
    }

    @Override
    public void handily$unserved(int unserved) {
        handily$unserved = unserved;
        ((BlockEntity) (Object) this).setChanged();
    }

    @Inject(method = "canRoast", at = @At("HEAD"), cancellable = true, remap = false)
    private void handily$lidShut(CallbackInfoReturnable<Boolean> ci) {
        // An open lid pauses roasting; a block without the lid roasts as before.
        BlockState state = ((BlockEntity) (Object) this).getBlockState();
        if (state.hasProperty(RoasterLid.OPEN) && state.getValue(RoasterLid.OPEN)) ci.setReturnValue(false);
    }

    @Inject(method = "hasContainer", at = @At("HEAD"), cancellable = true, remap = false)
    private void handily$noContainer(RoasterRecipe recipe, CallbackInfoReturnable<Boolean> ci) {
        ci.setReturnValue(true);
    }

    @Inject(method = "useContainer", at = @At("HEAD"), cancellable = true, remap = false)
    private void handily$keepContainer(RoasterRecipe recipe, CallbackInfo ci) {
        ci.cancel();
    }

    @Inject(method = "craft", at = @At("HEAD"), remap = false)
    private void handily$beforeCraft(RoasterRecipe recipe, CallbackInfo ci) {
        handily$before = ((RoasterBlockEntity) (Object) this).getItem(7).getCount();
    }

    @Inject(method = "craft", at = @At("RETURN"), remap = false)
    private void handily$afterCraft(RoasterRecipe recipe, CallbackInfo ci) {
        int made = ((RoasterBlockEntity) (Object) this).getItem(7).getCount() - handily$before;
        ItemStack dish = MealServing.dish(recipe);
        if (made > 0 && !dish.isEmpty()) {
            handily$vessel = dish;
            handily$unserved += made;
        }
    }

    @Inject(method = "tick", at = @At("HEAD"), remap = false)
    private void handily$tick(CallbackInfo ci) {
        if (((RoasterBlockEntity) (Object) this).getItem(7).isEmpty()) {
            handily$vessel = ItemStack.EMPTY;
            handily$unserved = 0;
        }
    }

    @Inject(method = "saveAdditional", at = @At("TAIL"), remap = false)
    private void handily$save(CompoundTag tag, HolderLookup.Provider registries, CallbackInfo ci) {
        tag.put("HandilyVessel", handily$vessel.saveOptional(registries));
        tag.putInt("HandilyUnserved", handily$unserved);
    }

    @Inject(method = "loadAdditional", at = @At("TAIL"), remap = false)
    private void handily$load(CompoundTag tag, HolderLookup.Provider registries, CallbackInfo ci) {
        handily$vessel = ItemStack.parseOptional(registries, tag.getCompound("HandilyVessel"));
        handily$unserved = tag.getInt("HandilyUnserved");
    }
}
