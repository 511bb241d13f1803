/*
 * Appends the lid property at the tail of the roaster block's state definition, so the property
 * becomes part of every state of that block. RoasterMeals reads the property to pause roasting,
 * and other code must test hasProperty because some roasters lack it.
 */
package ru.obnevio.stirandcharm.mixin;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.satisfy.farm_and_charm.core.block.RoasterBlock;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import ru.obnevio.stirandcharm.RoasterLid;
import ru.obnevio.stirandcharm.RuntimeMode;

/**
 * Adds the lid flag to the Farm &amp; Charm roaster's states. Its first value, false (shut), is the
 * default; subclasses such as the Candlelight pan keep no lid, and in client-only mode no roaster has one.
 */
@Mixin(RoasterBlock.class)
public abstract class RoasterLidState {
    @Inject(method = "createBlockStateDefinition", at = @At("TAIL"), remap = false)
    private void handily$lid(StateDefinition.Builder<Block, BlockState> builder, CallbackInfo ci) {
        // The exact-class comparison makes any subclass of RoasterBlock build its states without
        // the property, and client-only mode skips it for every roaster.
        if (((Object) this).getClass() == RoasterBlock.class && !RuntimeMode.CLIENT_ONLY) builder.add(RoasterLid.OPEN);
    }
}
