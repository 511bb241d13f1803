package ru.obnevio.stirandcharm;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** Liquid contents and fill height of a pot. */
public final class Broth {
    public static final int CAPACITY = 100, AMOUNT = 75;
    public static final float FARM_HEIGHT = 2f + 5.25f, CANDLELIGHT_HEIGHT = 2f + 6.75f;

    public static List<ItemStack> contents(Container container) {
        var result = new ArrayList<ItemStack>();
        // Only slots 0–5 are ingredients, and empty containers among them are skipped.
        for (int i = 0; i < 6; i++) {
            var stack = container.getItem(i);
            if (!stack.isEmpty() && !KitchenIngredients.emptyContainer(stack)) result.add(stack);
        }
        return result;
    }

    public static boolean present(Container container) {
        return true;
    }

    /** Full once a serving is waiting; otherwise grows with each ingredient, up to 70. */
    public static int amount(Container container) {
        // A stack in slot 7 means the fill is fixed at AMOUNT (75).
        if (!container.getItem(7).isEmpty()) return AMOUNT;
        // Each ingredient adds 2 to a base of 58. For example, 3 gives 64, and all 6 slots reach
        // the cap of 70.
        return Math.min(70, 58 + contents(container).size() * 2);
    }

    /** Liquid surface height in pixels for the given fill amount. */
    public static float height(boolean candlelight, int amount) {
        // The amount is clamped to 0..100. For example, 75 in a plain pot gives 2.05 + 6.90 × 0.75
        // = 7.225.
        return 2.05f + (candlelight ? 8.90f : 6.90f)
                * Math.clamp(amount, 0, CAPACITY) / (float) CAPACITY;
    }

    private Broth() {}
}
