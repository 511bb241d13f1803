/*
 * Mixin accessor applied to Bakery's small cooking pot entity. A cast to it reads the private cook
 * string without reflection.
 */
package ru.obnevio.stirandcharm.mixin;

import net.satisfy.bakery.core.block.entity.SmallCookingPotBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Reads the cook a perfect jam is credited to, the value Bakery puts in PERFECT_JAM. */
@Mixin(SmallCookingPotBlockEntity.class)
public interface JamAccess {
    @Accessor("cook")
    String handily$cook();
}
