/*
 * Lets HandilyCamera replace the Diegesis focus camera's shot for the stations it handles. After
 * the base shot is snapped, it picks a side for the station and copies that side's glance into the
 * base position and target. While framing, each read of the rig's position or target is redirected
 * to the same glance. When HandilyCamera does not handle the station or gives no glance, the rig's
 * own values are kept.
 */
package ru.obnevio.stirandcharm.mixin;

import com.pockyl.diegesis.api.scene.CameraGlance;
import com.pockyl.diegesis.api.scene.CameraRig;
import com.pockyl.diegesis.impl.client.ClientStation;
import com.pockyl.diegesis.impl.client.focus.FocusController;

import org.joml.Vector3f;
import org.joml.Vector3fc;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import ru.obnevio.stirandcharm.client.HandilyCamera;

@Mixin(FocusController.class)
public abstract class CameraSideMixin {
    @Shadow private ClientStation station;
    @Shadow private Vector3f basePosition;
    @Shadow private Vector3f baseTarget;

    @Shadow
    public abstract CameraRig rig();

    @Inject(method = "snapBaseShot", at = @At("TAIL"))
    private void handily$chooseSide(CallbackInfo ci) {
        if (!HandilyCamera.handily(station)) return;
        // choose is called on every snap, before side and glance are asked for the same position
        // and facing.
        HandilyCamera.choose(station.pos(), station.facing());
        CameraGlance glance = HandilyCamera.glance(rig(), HandilyCamera.side(station.pos(), station.facing()));
        if (glance != null) {
            // set copies the values into the existing vectors, so the glance's own vectors are not
            // shared.
            basePosition.set(glance.position());
            baseTarget.set(glance.target());
        }
    }

    @Redirect(method = "frame", at = @At(value = "INVOKE",
            target = "Lcom/pockyl/diegesis/api/scene/CameraRig;position()Lorg/joml/Vector3fc;"))
    private Vector3fc handily$framePosition(CameraRig rig) {
        CameraGlance glance = handily$shot(rig);
        return glance != null ? glance.position() : rig.position();
    }

    @Redirect(method = "frame", at = @At(value = "INVOKE",
            target = "Lcom/pockyl/diegesis/api/scene/CameraRig;target()Lorg/joml/Vector3fc;"))
    private Vector3fc handily$frameTarget(CameraRig rig) {
        CameraGlance glance = handily$shot(rig);
        return glance != null ? glance.target() : rig.target();
    }

    /**
     * Both redirects call this separately, so position and target each recompute the glance every
     * frame.
     */
    private CameraGlance handily$shot(CameraRig rig) {
        if (!HandilyCamera.handily(station)) return null;
        return HandilyCamera.glance(rig, HandilyCamera.side(station.pos(), station.facing()));
    }
}
