/*
 * Mixin accessor on Farm & Charm's stove entity that exposes its private cookTime counter under
 * the name handily$time.
 */
package ru.obnevio.stirandcharm.mixin;

import net.satisfy.farm_and_charm.core.block.entity.StoveBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Reads the stove's cook ticks, out of 240.
 */
@Mixin(StoveBlockEntity.class)
public interface StoveAccess {
    @Accessor("cookTime")
    int handily$time();
}
