/*
 * Paints items for the stove's slot nodes. install binds a node to one slot of a named item group
 * and reads the live station state each time the node is painted, adding a count label when the
 * node is hovered. item draws a single stack, lifted according to its model type. StoveBehavior
 * uses install for the slots and calls item directly for the arrival node.
 */
package ru.obnevio.stirandcharm.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.pockyl.diegesis.api.client.StationView;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;

final class StoveContents {
    static void install(
            StationView v,
            String node,
            String group,
            int slot,
            float size
    ) {
        v.node(node)
            .ifPresent(n -> n.setPainter((p, b, l) -> {
                // The stack is looked up at paint time, so the slot index must lie within the
                // group's array.
                ItemStack stack = v.state()
                                   .getItems(group)[slot];
                item(v,
                     stack,
                     size,
                     p,
                     b,
                     l
                );
                // A count label is only drawn for stacks larger than 1 on a hovered node in a
                // focused view.
                if (v.isFocused() && n.isHovered() && stack.getCount() > 1) {
                    net.minecraft.client.gui.Font font = Minecraft.getInstance().font;
                    p.pushPose();
                    // The label sits to the right of the item at 0.6 of its size, slightly toward
                    // the viewer.
                    p.translate(size * .6f,
                                .05f,
                                -.1f
                    );
                    p.mulPose(Axis.YP.rotationDegrees(180f));
                    // Text is scaled to 0.045 with y negated, because font glyphs are laid out
                    // with y growing downward.
                    p.scale(.045f,
                            -.045f,
                            .045f
                    );
                    // A colour of -1 is opaque white; the label is drawn with a shadow and no
                    // background.
                    font.drawInBatch(Integer.toString(stack.getCount()),
                                     0,
                                     0,
                                     -1,
                                     true,
                                     p.last()
                                      .pose(),
                                     b,
                                     net.minecraft.client.gui.Font.DisplayMode.NORMAL,
                                     0,
                                     l
                    );
                    p.popPose();
                }
            }));
    }

    static void item(
            StationView v,
            ItemStack stack,
            float size,
            PoseStack p,
            net.minecraft.client.renderer.MultiBufferSource b,
            int l
    ) {
        // An empty stack draws nothing, which lets callers pass empty slots and the idle receipt.
        if (stack.isEmpty()) {
            return;
        }
        Minecraft m = Minecraft.getInstance();
        // Block-like models are lifted by a quarter of the size and flat items by half; at size
        // 2.8 that is 0.7 versus 1.4.
        boolean block = m.getItemRenderer()
                         .getModel(stack,
                                   v.level(),
                                   null,
                                   0
                         )
                         .isGui3d();
        p.pushPose();
        p.translate(0,
                    block
                            ? size * .25f
                            : size * .5f,
                    0
        );
        // The 180 degree turn about Y makes the item face the same way as the count label.
        p.mulPose(Axis.YP.rotationDegrees(180f));
        p.scale(size,
                size,
                size
        );
        m.getItemRenderer()
         .renderStatic(stack,
                       net.minecraft.world.item.ItemDisplayContext.FIXED,
                       l,
                       net.minecraft.client.renderer.texture.OverlayTexture.NO_OVERLAY,
                       p,
                       b,
                       v.level(),
                       0
         );
        p.popPose();
    }

    private StoveContents() {}
}
