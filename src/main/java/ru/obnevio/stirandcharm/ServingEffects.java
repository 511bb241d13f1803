/*
 * Emits a served effect at the station's serve_area, with a tag holding one-item saved copies of
 * the meal and any vessel plus, when given, the player's UUID.
 */
package ru.obnevio.stirandcharm;

import com.pockyl.diegesis.api.station.StationContext;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Publishes a served-meal effect for a station. */
public final class ServingEffects {
    /**
     * Same effect without a player UUID.
     */
    public static void served(StationContext context, ItemStack result, ItemStack servingVessel) {
        served(context, null, result, servingVessel);
    }

    public static void served(StationContext context, Player player, ItemStack result, ItemStack servingVessel) {
        // An empty result emits no effect.
        if (result.isEmpty()) return;
        var tag = new CompoundTag();
        tag.put("meal", result.copyWithCount(1).saveOptional(context.level().registryAccess()));
        if (player != null) tag.putUUID("player", player.getUUID());
        if (!servingVessel.isEmpty()) tag.put("vessel", servingVessel.copyWithCount(1).saveOptional(context.level().registryAccess()));
        context.effect(StirAndCharm.id("served"), "serve_area", tag);
    }
}
