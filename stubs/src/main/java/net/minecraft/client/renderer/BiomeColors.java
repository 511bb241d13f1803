// Stand-in for Minecraft's BiomeColors (plain): every biome has the default water colour.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;

public class BiomeColors {
    /** 0xRRGGBB: the plains (default) water colour. */
    public static final int DEFAULT_WATER = 0x3F76E4;

    public static int getAverageWaterColor(BlockAndTintGetter level, BlockPos pos) {
        // Ignores level and pos; the game blends the water colours of nearby biomes.
        return DEFAULT_WATER;
    }
}
