/*
 * Mixin accessor applied to Farm & Charm's cooking pot entity. Callers cast the entity to it to
 * set the private owner field and to read the private cookingTime counter.
 */
package ru.obnevio.stirandcharm.mixin;

import java.util.UUID;

import net.satisfy.farm_and_charm.core.block.entity.CookingPotBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Writes the pot's owner and reads its cooking ticks.
 */
@Mixin(CookingPotBlockEntity.class)
public interface CookingPotAccess {
    @Accessor("owner")
    void stirandcharm$owner(UUID owner);

    @Accessor("cookingTime")
    int stirandcharm$cookingTime();
}
