/*
 * Serves a meal straight from one of this mod's vessel stations when a player right-clicks it, in
 * place of the block's normal use. The handler runs on the server only and is a chain of early
 * returns. The block must map to a station in this mod's namespace. Its block entity must be both
 * a Container and a MealVessel with serving enabled, and the player must stand within the
 * station's reach. Only when MealServing reports at least one serving does it drop the vessel's
 * stored experience and cancel the event with SUCCESS.
 */
package ru.obnevio.stirandcharm;

import com.pockyl.diegesis.api.Diegesis;
import com.pockyl.diegesis.api.station.StationType;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.satisfy.farm_and_charm.core.block.entity.CookingPotBlockEntity;
import net.satisfy.farm_and_charm.core.block.entity.RoasterBlockEntity;

/**
 * Handles right-clicking one of this mod's meal vessels to serve from it, dropping the
 * vessel's experience once serving succeeds.
 */
@EventBusSubscriber(modid = StirAndCharm.ID)
public final class ServingEvents {
    @SubscribeEvent
    public static void rightClick(PlayerInteractEvent.RightClickBlock event) {
        // The event fires once per hand, so handling only the main hand keeps a single click from
        // serving twice.
        if (event.getLevel().isClientSide() || event.getHand() != InteractionHand.MAIN_HAND)
            return;
        Player player = event.getEntity();
        // Sneaking leaves the click to the block's own interaction, matching the sneak check in
        // every station's openWhen gate.
        if (player.isSecondaryUseActive())
            return;
        Level level = event.getLevel();
        BlockPos pos = event.getPos();
        StationType type = Diegesis.stationFor(level.getBlockState(pos)).orElse(null);
        if (type == null || !type.id().getNamespace().equals(StirAndCharm.ID))
            return;
        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (!(blockEntity instanceof Container vessel) || !(blockEntity instanceof MealVessel))
            return;
        if (!MealServing.enabled(blockEntity))
            return;
        double reach = type.reach();
        // Squared distances to the block centre are compared to avoid a square root. With reach 5,
        // a player 3 blocks east and 4 up from the centre sits at 25, which is not above 25, so
        // serving proceeds.
        if (player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) > reach * reach)
            return;

        int served = MealServing.serveFromHand(player, vessel);
        if (served <= 0)
            return;
        if (level instanceof ServerLevel server) {
            if (blockEntity instanceof CookingPotBlockEntity pot)
                pot.dropExperience(server, Vec3.atCenterOf(pos));
            else if (blockEntity instanceof RoasterBlockEntity roaster)
                roaster.dropExperience(server, Vec3.atCenterOf(pos));
        }
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }

    private ServingEvents() {
    }
}
