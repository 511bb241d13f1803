/*
 * A painter bound to one station view that draws a fixed line box in the pose's current space each
 * frame, after first checking focus and then the handle node's hover state.
 */
package ru.obnevio.stirandcharm.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.pockyl.diegesis.api.client.NodePainter;
import com.pockyl.diegesis.api.client.NodeView;
import com.pockyl.diegesis.api.client.StationView;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.phys.AABB;

/**
 * The outline round the dump handle, drawn only while the station is focused
 * and the handle is hovered.
 */
final class HandleOutline implements NodePainter {

    private final StationView view;

    HandleOutline(StationView view) {
        this.view = view;
    }

    @Override
    public void paint(PoseStack pose, MultiBufferSource buffers, int light) {
        if (!view.isFocused()) return;
        // A station without a "dump_handle" node counts as not hovered, so nothing is drawn.
        if (view.node("dump_handle").map(NodeView::isHovered).orElse(false)) {
            // The box uses fixed coordinates in the caller's transformed space and an opaque line
            // colour; the passed light value goes unused.
            LevelRenderer.renderLineBox(pose, buffers.getBuffer(RenderType.lines()),
                    new AABB(-2.02, 2.98, 6.98, 4.02, 5.02, 9.02), 1.0f, 0.91f, 0.75f, 1.0f);
        }
    }
}
