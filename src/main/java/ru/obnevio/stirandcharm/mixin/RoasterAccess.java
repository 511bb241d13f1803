/*
 * Mixin accessor applied to Farm & Charm's roaster entity. A cast to it sets the private owner and
 * reads the private roastingTime counter under the name handily$time.
 */
package ru.obnevio.stirandcharm.mixin;

import java.util.UUID;

import net.satisfy.farm_and_charm.core.block.entity.RoasterBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Writes the roaster's owner and reads its roasting ticks.
 */
@Mixin(RoasterBlockEntity.class)
public interface RoasterAccess {
    @Accessor("owner")
    void handily$owner(UUID owner);

    @Accessor("roastingTime")
    int handily$time();
}
