/*
 * Holds one shared boolean block-state property named handily_open, created at class load.
 */
package ru.obnevio.stirandcharm;

import net.minecraft.world.level.block.state.properties.BooleanProperty;

public final class RoasterLid {
    public static final BooleanProperty OPEN = BooleanProperty.create("handily_open");

    private RoasterLid() {}
}
