package ru.obnevio.stirandcharm.mixin;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.satisfy.farm_and_charm.core.block.entity.CookingPotBlockEntity;
import net.satisfy.farm_and_charm.core.recipe.CookingPotRecipe;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import ru.obnevio.stirandcharm.BrothState;
import ru.obnevio.stirandcharm.MealServing;
import ru.obnevio.stirandcharm.MealVessel;
import ru.obnevio.stirandcharm.PotStirring;

/**
 * Gives the cooking pot a stir time, a broth mixture and pour time, and meals that are served into
 * their vessel later: a recipe needing a container cooks without one, and the pot records the
 * vessel and how many meals still need it.
 */
@Mixin(CookingPotBlockEntity.class)
public abstract class PotBroth implements PotStirring, BrothState, MealVessel {
    @Unique
    private long handily$stirred = Long.MIN_VALUE;
    @Unique
    private float handily$mixture;
    @Unique
    private long handily$poured = Long.MIN_VALUE;
    @Unique
    private ItemStack handily$vessel = ItemStack.EMPTY;
    @Unique
    private int handily$unserved;
    /** Meals in slot 7 before a craft, to count the meals it made. */
    @Unique
    private int handily$before;

    @Override
    public void handily$stirred(long gameTime) {
        handily$stirred = gameTime;
    }

    @Override
    public float handily$mixture() {
        return handily$mixture;
    }

    @Override
    public void handily$mixture(float mixture) {
        handily$mixture = mixture;
    }

    @Override
    public long handily$poured() {
        return handily$poured;
    }

    @Override
    public void handily$poured(long poured) {
        handily$poured = poured;
    }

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

    @Inject(method = "hasContainer", at = @At("HEAD"), cancellable = true, remap = false)
    private void handily$noContainer(CookingPotRecipe recipe, CallbackInfoReturnable<Boolean> ci) {
        // The vessel is charged when the meal is taken, not when it is cooked.
        ci.setReturnValue(true);
    }

    @Inject(method = "useContainer", at = @At("HEAD"), cancellable = true, remap = false)
    private void handily$keepContainer(CookingPotRecipe recipe, CallbackInfo ci) {
        ci.cancel();
    }

    @Inject(method = "craft", at = @At("HEAD"), remap = false)
    private void handily$beforeCraft(CookingPotRecipe recipe, CallbackInfo ci) {
        handily$before = ((CookingPotBlockEntity) (Object) this).getItem(7).getCount();
    }

    @Inject(method = "craft", at = @At("RETURN"), remap = false)
    private void handily$afterCraft(CookingPotRecipe recipe, CallbackInfo ci) {
        // E.g. a recipe making 2 soups in bowls raises unserved by 2; a recipe without a dish
        // leaves its meals free.
        int made = ((CookingPotBlockEntity) (Object) this).getItem(7).getCount() - handily$before;
        ItemStack dish = MealServing.dish(recipe);
        if (made > 0 && !dish.isEmpty()) {
            handily$vessel = dish;
            handily$unserved += made;
        }
    }

    @Inject(method = "tick", at = @At("HEAD"), remap = false)
    private void handily$tick(CallbackInfo ci) {
        // An empty meal slot owes no vessel.
        if (((CookingPotBlockEntity) (Object) this).getItem(7).isEmpty()) {
            handily$vessel = ItemStack.EMPTY;
            handily$unserved = 0;
        }
    }

    @Inject(method = "saveAdditional", at = @At("TAIL"), remap = false)
    private void handily$save(CompoundTag tag, HolderLookup.Provider registries, CallbackInfo ci) {
        tag.putFloat("HandilyMixture", handily$mixture);
        tag.putLong("HandilyPoured", handily$poured);
        tag.put("HandilyVessel", handily$vessel.saveOptional(registries));
        tag.putInt("HandilyUnserved", handily$unserved);
    }

    @Inject(method = "loadAdditional", at = @At("TAIL"), remap = false)
    private void handily$load(CompoundTag tag, HolderLookup.Provider registries, CallbackInfo ci) {
        handily$mixture = tag.getFloat("HandilyMixture");
        // A tag without the key keeps "never poured".
        handily$poured = tag.contains("HandilyPoured") ? tag.getLong("HandilyPoured") : Long.MIN_VALUE;
        handily$vessel = ItemStack.parseOptional(registries, tag.getCompound("HandilyVessel"));
        handily$unserved = tag.getInt("HandilyUnserved");
    }
}
