/*
 * Decides where cut marks fall on a board item and how each is turned, from the item's registry
 * path and the recipe's chop count. of builds a fresh random plan, and save and load carry it
 * through NBT, with load rejecting malformed data. Each mark is a spot in 0..1 paired with an
 * angle. spot and angle clamp a too-large index to the last mark.
 */
package ru.obnevio.stirandcharm;

import java.util.Arrays;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.satisfy.farm_and_charm.core.recipe.CuttingBoardRecipe;

public final class BoardCutPlan {
    public enum Style {
        ACROSS,
        STRAIGHT,
        WEDGES,
        STRIPS
    }

    /**
     * Caps the marks both in of and in load.
     */
    public static final int MOST_MARKS = 3;
    /**
     * ACROSS marks are spread over 0.2..0.8, and each is nudged by a share of JITTER.
     */
    private static final float SPOT_FROM = 0.2F;
    private static final float SPOT_TO = 0.8F;
    private static final float JITTER = 0.2F;

    private final int marks;
    private final float[] spots;
    private final float[] angles;
    private final Style style;

    private BoardCutPlan(int marks, float[] spots, float[] angles, Style style) {
        this.marks = marks;
        this.spots = spots;
        this.angles = angles;
        this.style = style;
    }

    public int marks() {
        return marks;
    }

    /**
     * An index past the end returns the last mark's value. A negative index is not clamped.
     */
    public float spot(int mark) {
        return spots[Math.min(mark, spots.length - 1)];
    }

    public float angle(int mark) {
        return angles[Math.min(mark, angles.length - 1)];
    }

    public Style style() {
        return style;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        // The style is stored as an ordinal, so reordering Style changes the meaning of saved
        // plans.
        tag.putInt("style", this.style.ordinal());
        ListTag spotList = new ListTag();
        ListTag angleList = new ListTag();
        // Only the first marks entries are written, so the two lists always match in length.
        for (int i = 0; i < this.marks; i++) {
            spotList.add(FloatTag.valueOf(this.spots[i]));
            angleList.add(FloatTag.valueOf(this.angles[i]));
        }
        tag.put("spots", spotList);
        tag.put("angles", angleList);
        return tag;
    }

    /**
     * Returns null on empty or oversized lists, mismatched lengths, an unknown style, non-finite
     * values or a spot outside 0..1.
     */
    public static BoardCutPlan load(CompoundTag tag) {
        // A missing or wrongly typed list reads as empty and is rejected below. A missing style
        // reads as 0, which is ACROSS.
        ListTag spotList = tag.getList("spots", Tag.TAG_FLOAT);
        ListTag angleList = tag.getList("angles", Tag.TAG_FLOAT);
        int style = tag.getInt("style");
        if (spotList.isEmpty() || spotList.size() > MOST_MARKS || angleList.size() != spotList.size() || style < 0 || style >= Style.values().length) {
            return null;
        }
        float[] spots = new float[spotList.size()];
        float[] angles = new float[spotList.size()];
        for (int i = 0; i < spotList.size(); i++) {
            spots[i] = spotList.getFloat(i);
            angles[i] = angleList.getFloat(i);
            if (!Float.isFinite(spots[i]) || spots[i] < 0.0F || spots[i] > 1.0F || !Float.isFinite(angles[i])) {
                return null;
            }
        }
        return new BoardCutPlan(spotList.size(), spots, angles, Style.values()[style]);
    }

    public static BoardCutPlan of(Level level, net.minecraft.world.item.ItemStack stack, net.satisfy.farm_and_charm.core.recipe.CuttingBoardRecipe recipe) {
        String path = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
        // Substrings are tested in this order. Example: a path with both pie and roll gives
        // WEDGES.
        Style style = path.contains("cake") || path.contains("pie") || path.contains("tart")
            ? Style.WEDGES
            : path.contains("dough") || path.contains("pasta") || path.contains("noodle")
                ? Style.STRIPS
                : path.contains("roll")
                    ? Style.STRAIGHT
                    : Style.ACROSS;
        // STRIPS always uses 3 marks. Other styles take the recipe's chops clamped to 1..3, and a
        // null recipe gives 1.
        int marks = style == Style.STRIPS ? MOST_MARKS : Mth.clamp(recipe == null ? 1 : recipe.getChops(), 1, MOST_MARKS);
        float[] spots = new float[marks];
        float[] angles = new float[marks];
        RandomSource random = level.random;
        // Example: 3 marks give room 0.2 and ACROSS centres 0.3, 0.5 and 0.7.
        float room = (SPOT_TO - SPOT_FROM) / marks;
        // One random rotation in 0..π is shared by all wedge marks.
        float turn = random.nextFloat() * (float) Math.PI;
        for (int mark = 0; mark < marks; mark++) {
            switch (style) {
                case STRAIGHT, STRIPS -> {
                    float span = style == Style.STRIPS ? 0.5F : 1.0F;
                    // Example with 3 marks: STRAIGHT gives 0.25, 0.5 and 0.75. STRIPS halves the
                    // offsets from 0.5, giving 0.375, 0.5 and 0.625.
                    spots[mark] = 0.5F + ((mark + 1.0F) / (marks + 1.0F) - 0.5F) * span;
                    angles[mark] = 0.0F;
                }
                case WEDGES -> {
                    spots[mark] = 0.5F;
                    // Wedge cuts all pass through the centre, π/marks apart, so 3 marks are 60°
                    // apart.
                    angles[mark] = turn + mark * (float) Math.PI / marks;
                }
                case ACROSS -> {
                    float even = SPOT_FROM + (mark + 0.5F) * room;
                    // A single mark strays up to 0.15. Otherwise the stray is room × 0.2, for
                    // example 0.04 with 3 marks, which keeps neighbouring centres apart.
                    float stray = marks == 1 ? JITTER * 0.75F : room * JITTER;
                    spots[mark] = even + Mth.nextFloat(random, -stray, stray);
                    angles[mark] = Mth.nextFloat(random, -1.0F, 1.0F);
                }
            }
        }
        if (style == Style.ACROSS) {
            // All angles are drawn again up to 30 times while any two cuts meet inside the unit
            // square. If they still cross, every angle is set to the first one, which makes the
            // lines parallel, and crosses skips parallel pairs.
            for (int attempt = 0; attempt < 30 && crosses(spots, angles, marks); attempt++) {
                for (int mark = 0; mark < marks; mark++) {
                    angles[mark] = Mth.nextFloat(random, -1.0F, 1.0F);
                }
            }
            if (crosses(spots, angles, marks)) {
                Arrays.fill(angles, 0, marks, angles[0]);
            }
            // Fisher–Yates shuffle over spot and angle pairs together: the order of the marks
            // becomes random, but each pair stays intact.
            for (int mark = marks - 1; mark > 0; mark--) {
                int other = random.nextInt(mark + 1);
                float spotSwap = spots[mark];
                spots[mark] = spots[other];
                spots[other] = spotSwap;
                float angleSwap = angles[mark];
                angles[mark] = angles[other];
                angles[other] = angleSwap;
            }
        }
        return new BoardCutPlan(marks, spots, angles, style);
    }

    /**
     * Each mark is a line through (0.5, spot) with direction (cos 0.35a, sin 0.35a). The pair is
     * solved for the intersection, and true is returned if it lies in the 0..1 square. The zero
     * term is the x offset, since both lines start at x 0.5. Pairs whose cross product is below
     * 1e-4 are treated as parallel and never count.
     */
    private static boolean crosses(float[] spots, float[] angles, int count) {
        for (int first = 0; first < count; first++) {
            for (int second = first + 1; second < count; second++) {
                float ax = Mth.cos(angles[first] * 0.35F);
                float az = Mth.sin(angles[first] * 0.35F);
                float bx = Mth.cos(angles[second] * 0.35F);
                float bz = Mth.sin(angles[second] * 0.35F);
                float across = ax * bz - az * bx;
                if (Math.abs(across) < 0.0001F) {
                    continue;
                }
                float t = (0.0F * bz - (spots[second] - spots[first]) * bx) / across;
                float x = 0.5F + t * ax;
                float z = spots[first] + t * az;
                if (x >= 0.0F && x <= 1.0F && z >= 0.0F && z <= 1.0F) {
                    return true;
                }
            }
        }
        return false;
    }
}
