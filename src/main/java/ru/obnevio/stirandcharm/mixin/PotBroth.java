/*
 * Adds three fields to the cooking pot: the game tick of the last stir, a float broth mixture and
 * the game tick of the last pour. Long.MIN_VALUE in either tick field means "never". Other code
 * sets and reads them through the PotStirring and BrothState interfaces. Save and load persist the
 * mixture and the pour time. The stir time is never written to the tag, so after a reload it is
 * back to "never".
 */
package ru.obnevio.stirandcharm.mixin;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.satisfy.farm_and_charm.core.block.entity.CookingPotBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import ru.obnevio.stirandcharm.BrothState;
import ru.obnevio.stirandcharm.PotStirring;

/**
 * Gives the cooking pot a stir time, a broth mixture and pour time (its meals' vessels: MealVessels).
 */
@Mixin(CookingPotBlockEntity.class)
public abstract class PotBroth implements PotStirring, BrothState {
    /**
     * Starts at "never" and is only written through PotStirring; nothing in this mixin reads it or
     * saves it.
     */
    @Unique
    private long handily$stirred = Long.MIN_VALUE;
    /**
     * No range is enforced here; a missing tag key loads as 0.
     */
    @Unique
    private float handily$mixture;
    /**
     * Tick of the last pour; tests expect pouring water to move it away from MIN_VALUE.
     */
    @Unique
    private long handily$poured = Long.MIN_VALUE;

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

    @Inject(method = "saveAdditional", at = @At("TAIL"), remap = false)
    private void handily$save(CompoundTag tag, HolderLookup.Provider registries, CallbackInfo ci) {
        // Writes at the tail of the pot's own save, so the pot's keys are written before these.
        tag.putFloat("HandilyMixture", handily$mixture);
        tag.putLong("HandilyPoured", handily$poured);
    }

    @Inject(method = "loadAdditional", at = @At("TAIL"), remap = false)
    private void handily$load(CompoundTag tag, HolderLookup.Provider registries, CallbackInfo ci) {
        handily$mixture = tag.getFloat("HandilyMixture");
        // A tag without the key keeps "never poured".
        handily$poured = tag.contains("HandilyPoured") ? tag.getLong("HandilyPoured") : Long.MIN_VALUE;
    }
}
