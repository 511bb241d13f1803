// Stand-in for Minecraft's BlockAndTintGetter (plain: a block getter colours are sampled from).
package net.minecraft.world.level;

/**
 * No tint, shade or light methods are added, unlike Minecraft's interface.
 */
public interface BlockAndTintGetter extends BlockGetter { }
