/*
 * Stops the game from grabbing the mouse pointer whenever the JVM system property
 * handily.backgroundClient is set to true.
 */
package ru.obnevio.stirandcharm.mixin;

import net.minecraft.client.MouseHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MouseHandler.class)
public abstract class BackgroundMouseMixin {
    @Inject(method = "grabMouse", at = @At("HEAD"), cancellable = true)
    private void handily$leavePointerAlone(CallbackInfo ci) {
        // Boolean.getBoolean is true only for the string "true", ignoring case; any other value or
        // no property lets grabMouse run.
        if (Boolean.getBoolean("handily.backgroundClient")) ci.cancel();
    }
}
