package ru.obnevio.stirandcharm;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShearsItem;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.item.TridentItem;
import net.satisfy.farm_and_charm.core.block.CuttingBoardBlock;
import net.satisfy.farm_and_charm.core.item.CleaverItem;
import net.satisfy.farm_and_charm.core.util.Strippables;

/** Tool checks and geometry for the cutting board. */
public final class BoardTools {
    public static final float CENTER_X = 14f - 8f, CENTER_Z = 16f - 8f, ITEM_SIZE = 8f;

    public static boolean knife(ItemStack stack) {
        return stack.getItem() instanceof CleaverItem || stack.is(CuttingBoardBlock.KNIVES);
    }

    /** Knives, tiered tools, tridents and shears can be stuck into the board. */
    public static boolean canStick(ItemStack stack) {
        // Knives are checked first. The other accepted kinds are any tiered tool, a trident or
        // shears.
        return knife(stack) || stack.getItem() instanceof TieredItem
                || stack.getItem() instanceof TridentItem || stack.getItem() instanceof ShearsItem;
    }

    /** Strippable logs need an axe, everything else a knife. */
    public static boolean supports(ItemStack tool, ItemStack input) {
        // A strippable log needs an axe, even when a knife is held.
        return Strippables.strip(input).isPresent()
                ? Strippables.isAxe(tool) : knife(tool);
    }

    /** Z position of the next chop mark, spread evenly between 5 and 11. */
    public static float markZ(int pending, int requiredChops) {
        // Evenly spaced strictly inside 5..11. For example, 3 required chops puts marks at 6.5, 8
        // and 9.5 for pending 0, 1 and 2.
        return 5f + 6f * (pending + 1) / (requiredChops + 1);
    }

    private BoardTools() {}
}
