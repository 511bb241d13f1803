/*
 * Mixin on both the cooking pot and the roaster. Forcing hasContainer to true and cancelling
 * useContainer lets a recipe craft into slot 7 without spending a vessel. The two craft hooks
 * compare slot 7 before and after the craft, then add the meals made to an unserved count recorded
 * under the recipe's dish. The tick hook clears that debt once slot 7 is empty. Save and load keep
 * the vessel and the count across reloads, and serving code reads them through MealVessel.
 */
package ru.obnevio.stirandcharm.mixin;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.satisfy.farm_and_charm.core.block.entity.CookingPotBlockEntity;
import net.satisfy.farm_and_charm.core.block.entity.RoasterBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import ru.obnevio.stirandcharm.MealServing;
import ru.obnevio.stirandcharm.MealVessel;
import ru.obnevio.stirandcharm.RuntimeMode;

/**
 * Serves the cooking pot's and the roaster's meals into their vessel later: a recipe needing a
 * container cooks without one, and the block records the vessel and how many meals still need it.
 * In client-only mode the blocks keep their own vessel rule.
 */
@Mixin({CookingPotBlockEntity.class, RoasterBlockEntity.class})
public abstract class MealVessels implements MealVessel {
    // Dish the unserved meals still need, or EMPTY when none is owed. Each craft that has a dish
    // overwrites it, so only the latest recipe's dish is kept.
    @Unique
    private ItemStack handily$vessel = ItemStack.EMPTY;
    // Meals in slot 7 not yet matched with a vessel; it only grows in afterCraft and drops to 0 in
    // the tick hook or through the setter.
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

    // setChanged marks the block entity dirty so the new count reaches the next save.
    @Override
    public void handily$unserved(int unserved) {
        handily$unserved = unserved;
        ((BlockEntity) (Object) this).setChanged();
    }

    // Slot 7 is the meal output slot that both blocks' crafts fill and that every hook here reads.
    @Unique
    private ItemStack handily$meals() {
        return ((Container) (Object) this).getItem(7);
    }

    @Inject(method = "hasContainer", at = @At("HEAD"), cancellable = true, remap = false)
    private void handily$noContainer(Recipe<?> recipe, CallbackInfoReturnable<Boolean> ci) {
        // The vessel is charged when the meal is taken, not when it is cooked; in client-only mode
        // nothing takes it that way, so the block keeps its own rule.
        if (!RuntimeMode.CLIENT_ONLY) ci.setReturnValue(true);
    }

    // Cancelling at HEAD leaves the container where it is instead of spending it at craft time; in
    // client-only mode the block's own method runs.
    @Inject(method = "useContainer", at = @At("HEAD"), cancellable = true, remap = false)
    private void handily$keepContainer(Recipe<?> recipe, CallbackInfo ci) {
        if (!RuntimeMode.CLIENT_ONLY) ci.cancel();
    }

    @Inject(method = "craft", at = @At("HEAD"), remap = false)
    private void handily$beforeCraft(Recipe<?> recipe, CallbackInfo ci) {
        // The count is taken at HEAD of the same craft call whose RETURN hook reads it, so the
        // difference counts only that craft's meals.
        handily$before = handily$meals().getCount();
    }

    @Inject(method = "craft", at = @At("RETURN"), remap = false)
    private void handily$afterCraft(Recipe<?> recipe, CallbackInfo ci) {
        // E.g. a recipe making 2 soups in bowls raises unserved by 2; a recipe without a dish
        // leaves its meals free.
        int made = handily$meals().getCount() - handily$before;
        ItemStack dish = MealServing.dish(recipe);
        // If a craft puts nothing into slot 7, made stays at 0 and the record is left alone;
        // client-only mode never records anything.
        if (made > 0 && !dish.isEmpty() && !RuntimeMode.CLIENT_ONLY) {
            handily$vessel = dish;
            // Counts accumulate. Two owed soups plus another craft of 2 gives 4, all under the
            // newest dish.
            handily$unserved += made;
        }
    }

    // Runs at HEAD, before the block's own tick logic, on every tick.
    @Inject(method = "tick", at = @At("HEAD"), remap = false)
    private void handily$tick(CallbackInfo ci) {
        // An empty meal slot owes no vessel.
        if (handily$meals().isEmpty()) {
            handily$vessel = ItemStack.EMPTY;
            handily$unserved = 0;
        }
    }

    @Inject(method = "saveAdditional", at = @At("TAIL"), remap = false)
    private void handily$save(CompoundTag tag, HolderLookup.Provider registries, CallbackInfo ci) {
        // saveOptional writes EMPTY as an empty tag, and parseOptional turns that back into EMPTY.
        // A save without these keys loads with no vessel and 0 unserved, because the missing keys
        // read as an empty compound and 0.
        tag.put("HandilyVessel", handily$vessel.saveOptional(registries));
        tag.putInt("HandilyUnserved", handily$unserved);
    }

    @Inject(method = "loadAdditional", at = @At("TAIL"), remap = false)
    private void handily$load(CompoundTag tag, HolderLookup.Provider registries, CallbackInfo ci) {
        handily$vessel = ItemStack.parseOptional(registries, tag.getCompound("HandilyVessel"));
        handily$unserved = tag.getInt("HandilyUnserved");
    }
}
