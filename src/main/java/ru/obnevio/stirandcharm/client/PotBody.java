/*
 * Paints either the cooking pot's body or only its spoon, reading the block at the station's
 * position on every paint and forcing it to face north. Blocks in the candlelight namespace are
 * drawn from their default state, keeping "needs_support", and take their spoon from the
 * farm_and_charm pot. Other blocks must have the COOKING property, and they are drawn with cooking
 * off and stage NORMAL. The candlelight body draws only quads below the rim, each on both sides;
 * otherwise quads are chosen by whether they are spoon quads.
 */
package ru.obnevio.stirandcharm.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.pockyl.diegesis.api.client.NodePainter;
import com.pockyl.diegesis.api.client.StationView;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.satisfy.farm_and_charm.core.block.CookingPotBlock;

/** Paints the cooking pot's block model on a node: either the pot body or the spoon alone. */
final class PotBody implements NodePainter {
    private final StationView view;
    private final boolean spoon;

    PotBody(StationView view, boolean spoon) {
        this.view = view;
        this.spoon = spoon;
    }

    @Override
    public void paint(PoseStack pose, MultiBufferSource buffers, int light) {
        BlockState original = view.level().getBlockState(view.pos());
        boolean candlelight = BuiltInRegistries.BLOCK.getKey(original.getBlock()).getNamespace().equals("candlelight");
        // Any other block paints nothing at all.
        if (!candlelight && !original.hasProperty(CookingPotBlock.COOKING)) {
            return; // not a cooking pot
        }
        // Fixing facing, cooking and stage makes the painted model the same however the block is
        // placed or whatever its cooking state.
        BlockState state = candlelight
                ? original.getBlock().defaultBlockState().setValue(CookingPotBlock.FACING, Direction.NORTH)
                : original.setValue(CookingPotBlock.FACING, Direction.NORTH)
                .setValue(CookingPotBlock.COOKING, false).setValue(CookingPotBlock.STAGE, CookingPotBlock.CookpotStage.NORMAL);
        if (candlelight) {
            state = copyFlag(state, original, "needs_support");
        }
        if (candlelight && spoon) {
            // The spoon is taken from the farm_and_charm pot model.
            state = PotModels.farmPot();
        }
        pose.pushPose();
        // The whole model is lifted by 0.025; the spoon is also shifted by -8 on x and z, and
        // raised by 3 for candlelight.
        pose.translate(0, 0.025f, 0);
        if (spoon) {
            pose.translate(-8, candlelight ? 3 : 0f, -8);
        }
        // Block model coordinates run from 0 to 1, so a scale of 16 maps one block onto 16 scene
        // units.
        pose.scale(16, 16, 16);
        PotModels.draw(pose, buffers, light, state, q -> candlelight && !spoon ? PotModels.belowRim(q) : PotModels.spoon(q) == spoon,
                candlelight && !spoon);
        pose.popPose();
    }

    /**
     * Looks the property up by name on the source block and returns the target unchanged when
     * either state lacks it; raw types let the value be copied without knowing its type.
     */
    private static BlockState copyFlag(BlockState to, BlockState from, String name) {
        Property property = from.getBlock().getStateDefinition().getProperty(name);
        if (property == null || !to.hasProperty(property)) {
            return to;
        }
        Comparable value = from.getValue(property);
        return (BlockState) to.setValue(property, value);
    }
}
