package ru.obnevio.stirandcharm.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.satisfy.farm_and_charm.core.recipe.CookingPotRecipe;

import ru.obnevio.stirandcharm.KitchenIngredients;
import ru.obnevio.stirandcharm.KitchenRecipes;
import ru.obnevio.stirandcharm.mixin.SpriteImageAccess;

/**
 * The colour a food item should carry, taken from its own sprite rather than
 * from a colour chosen beside it.
 *
 * <p>Averages weight each pixel by how far its channels spread, so coloured
 * pixels count for more than white or grey highlights, which would otherwise
 * flatten everything toward grey.
 */
final class FoodColors {

    /**
     * Keyed by item, not stack, so every stack of one item shares the colour first read for it,
     * whatever its count or data.
     */
    private static final Map<Item, Integer> CACHE = new HashMap<>();

    /** Warm grey, used when a sprite gives no colour. */
    private static final int FALLBACK = 0xB0A070;

    /** An egg's yolk — see {@link #of}. */
    private static final int EGG = 0xF2DC9A;

    /**
     * Fraction of a meal sprite's rows that is read when its container cannot be
     * left out by colour; the container is taken to sit below it.
     */
    private static final float BOWL_TOP = 0.6f;
    private static final Map<Item, Integer> MAIN = new HashMap<>();
    private static final Map<Item, Integer> BROTH = new HashMap<>();

    /** What {@link #CACHE} was read against — see {@link #forgetOnReload()}. */
    private static BakedModel readWith;

    private FoodColors() {}

    static int of(ItemStack stack) {
        forgetOnReload();
        return CACHE.computeIfAbsent(stack.getItem(), item -> {
            // A liquid takes its own liquid colour.
            if (KitchenIngredients.liquid(stack)) {
                // Only the RGB bits are kept, so liquid colours match the sampled ones.
                return KitchenIngredients.liquidColor(stack) & 0xFF_FFFF;
            }
            // Eggs get a fixed yolk colour rather than a sample of their sprite.
            if (KitchenIngredients.egg(stack)) return EGG;
            return sample(stack);
        });
    }

    /**
     * The caches hold colours sampled from whatever textures were loaded when
     * they were read. The missing model is replaced when resources reload, so a
     * change in it means every sampled colour has to be read again.
     */
    private static void forgetOnReload() {
        net.minecraft.client.resources.model.BakedModel missing =
                Minecraft.getInstance().getModelManager().getMissingModel();
        // Compared by identity, since a reload installs a new missing-model object. The first
        // call, with readWith still null, clears caches that are already empty.
        if (missing != readWith) {
            readWith = missing;
            CACHE.clear();
            MAIN.clear();
            BROTH.clear();
        }
    }

    /** @see #of — the uncached half: a spread-weighted average of the sprite's opaque pixels. */
    private static int sample(ItemStack stack) {
        SpriteContents sprite = Minecraft.getInstance().getItemRenderer()
                .getModel(stack, null, null, 0).getParticleIcon().contents();
        NativeImage pixels = ((SpriteImageAccess) sprite).stirandcharm$image();

        long r = 0, g = 0, b = 0, weight = 0;
        for (int y = 0; y < sprite.height(); y++) {
            for (int x = 0; x < sprite.width(); x++) {
                // NativeImage packs pixels as ABGR: red is the low byte, blue the third and alpha
                // the top; pixels under half alpha are skipped.
                int abgr = pixels.getPixelRGBA(x, y);
                if ((abgr >>> 24) < 128) continue;  // transparent
                int pr = abgr & 255, pg = (abgr >> 8) & 255, pb = (abgr >> 16) & 255;
                // Weight by the spread between channels, plus one so that pure
                // grey (spread 0) still counts.
                int spread = 1 + Math.max(pr, Math.max(pg, pb)) - Math.min(pr, Math.min(pg, pb));
                r += (long) pr * spread;
                g += (long) pg * spread;
                b += (long) pb * spread;
                weight += spread;
            }
        }
        // No opaque pixel at all: fall back rather than divide by zero.
        if (weight == 0) return FALLBACK;
        // Each average is at most 255, so the channels pack into 0xRRGGBB with no alpha.
        return (int) (r / weight) << 16 | (int) (g / weight) << 8 | (int) (b / weight);
    }

    /** The item's dominant colour, read from its whole sprite. */
    static int main(ItemStack stack) {
        forgetOnReload();
        return MAIN.computeIfAbsent(stack.getItem(), item -> sampleMain(stack, 1f, Set.of()));
    }

    /**
     * The colour of a meal's contents without its container: the container's
     * colours are left out when the meal's sprite draws any of them, otherwise
     * only the upper part of the sprite is read.
     */
    static int broth(Level level, ItemStack meal) {
        forgetOnReload();
        return BROTH.computeIfAbsent(meal.getItem(), item -> {
            Set<Integer> containerColours = colours(container(level, meal));
            // There are three cases. If the container's colours appear in the meal's sprite, they
            // are skipped across all of it. If the container has colours the meal never draws,
            // only the top rows are read. If there is no container, the whole sprite is read.
            return !containerColours.isEmpty() && drawsAny(meal, containerColours) ? sampleMain(meal, 1f, containerColours)
                    : sampleMain(meal, containerColours.isEmpty() ? 1f : BOWL_TOP, Set.of());
        });
    }

    /** The item a meal comes in: its cooking pot recipe's container, else its crafting remainder. */
    private static ItemStack container(Level level, ItemStack meal) {
        for (RecipeHolder<?> holder : KitchenRecipes.all(level, false)) {
            // Every holder is taken to hold a CookingPotRecipe; any other kind throws
            // ClassCastException.
            CookingPotRecipe recipe = (CookingPotRecipe) holder.value();
            // The first recipe that makes this item with a non-empty container wins.
            if (recipe.getResultItem(level.registryAccess()).is(meal.getItem()) && !recipe.getContainerItem().isEmpty()) {
                return recipe.getContainerItem();
            }
        }
        // An empty stack gives broth no colours to skip, so it reads the whole sprite.
        return meal.getItem().hasCraftingRemainingItem()
                ? new ItemStack(meal.getItem().getCraftingRemainingItem()) : ItemStack.EMPTY;
    }

    private static net.minecraft.client.renderer.texture.SpriteContents contents(ItemStack stack) {
        return Minecraft.getInstance().getItemRenderer()
                .getModel(stack, null, null, 0).getParticleIcon().contents();
    }

    private static NativeImage image(ItemStack stack) {
        return ((SpriteImageAccess) contents(stack)).stirandcharm$image();
    }

    private static Set<Integer> colours(ItemStack stack) {
        Set<Integer> out = new HashSet<>();
        // An empty stack has no colours, which broth treats as having no container.
        if (stack.isEmpty()) return out;
        net.minecraft.client.renderer.texture.SpriteContents sprite = contents(stack);
        NativeImage pixels = image(stack);
        for (int y = 0; y < sprite.height(); y++) {
            for (int x = 0; x < sprite.width(); x++) {
                int abgr = pixels.getPixelRGBA(x, y);
                if ((abgr >>> 24) >= 128) out.add(abgr & 0xFF_FFFF);
            }
        }
        return out;
    }

    private static boolean drawsAny(ItemStack stack, Set<Integer> colours) {
        net.minecraft.client.renderer.texture.SpriteContents sprite = contents(stack);
        NativeImage pixels = image(stack);
        for (int y = 0; y < sprite.height(); y++) {
            for (int x = 0; x < sprite.width(); x++) {
                int abgr = pixels.getPixelRGBA(x, y);
                if ((abgr >>> 24) >= 128 && colours.contains(abgr & 0xFF_FFFF)) return true;
            }
        }
        return false;
    }

    /**
     * The dominant hue family of the item's sprite, reading only the top
     * {@code depth} fraction of its rows and skipping any colour in
     * {@code without}, lifted so it never reads muddy.
     */
    private static int sampleMain(ItemStack stack, float depth, Set<Integer> without) {
        net.minecraft.client.renderer.texture.SpriteContents sprite = contents(stack);
        NativeImage pixels = image(stack);

        // Group pixels into hue families and keep the heaviest, rather than one
        // average that blends skin, flesh and highlights together.
        final int HUES = 12;
        long[][] buckets = new long[HUES][4]; // r, g, b, weight

        // Rows stop at height times depth. For a 16-row sprite and a depth of 0.6 the bound is
        // 9.6, so rows 0 to 9 are read.
        for (int y = 0; y < sprite.height() * depth; y++) {
            for (int x = 0; x < sprite.width(); x++) {
                int abgr = pixels.getPixelRGBA(x, y);
                if ((abgr >>> 24) < 128) continue;
                if (without.contains(abgr & 0xFF_FFFF)) continue;
                int pr = abgr & 255, pg = (abgr >> 8) & 255, pb = (abgr >> 16) & 255;
                float[] hsb = java.awt.Color.RGBtoHSB(pr, pg, pb, null);
                // An outline is no part of the thing it draws.
                if (hsb[2] < 0.30f) continue;

                // Saturated pixels count for more, so highlights don't flatten
                // everything toward grey; the floor of one keeps grey pixels counting.
                int weight = 1 + Math.round(hsb[1] * 4);
                // Hue runs from 0 up to but not including 1, so a hue of 0.5 lands in family 6.
                // The min keeps a hue of 1 inside the array.
                int hue = Math.min(HUES - 1, (int) (hsb[0] * HUES));
                // (0°/360° one colour)
                long[] bucket = buckets[hue == HUES - 1 ? 0 : hue];
                bucket[0] += (long) pr * weight;
                bucket[1] += (long) pg * weight;
                bucket[2] += (long) pb * weight;
                bucket[3] += weight;
            }
        }

        // Ties keep the earlier family, so an equal weight favours family 0.
        long[] best = buckets[0];
        for (long[] b : buckets) if (b[3] > best[3]) best = b;
        if (best[3] == 0) return FALLBACK;

        // The winning family's average colour, back in HSB so it can be lifted.
        float[] hsb = java.awt.Color.RGBtoHSB(
                (int) (best[0] / best[3]), (int) (best[1] / best[3]), (int) (best[2] / best[3]), null);
        // With s and v both 0.5, the lift gives saturation 0.65 and brightness 0.6, raised to the
        // 0.72 floor.
        float h = hsb[0], s = hsb[1], v = hsb[2];

        // A near-grey colour has no meaningful hue; give it a warm one.
        if (s < 0.14f) {
            h = WARM_HUE;
        }
        // Raise saturation and brightness, each with a floor.
        return java.awt.Color.HSBtoRGB(h,
                Math.max(MIN_SATURATION, Math.min(1f, s * 1.30f)),
                Math.max(MIN_BRIGHTNESS, Math.min(1f, v * 1.20f))) & 0xFF_FFFF;
    }

    /** Whether a colour's hue falls in the green range. */
    static boolean isGreen(int rgb) {
        float h = java.awt.Color.RGBtoHSB((rgb >> 16) & 255, (rgb >> 8) & 255, rgb & 255, null)[0];
        // This is hue between 72° and about 169°.
        return h > 0.20f && h < 0.47f;
    }

    // The hue given to near-grey colours, and the floors colours are lifted to, in sampleMain.
    private static final float WARM_HUE = 0.10f;
    private static final float MIN_SATURATION = 0.38f;
    private static final float MIN_BRIGHTNESS = 0.72f;

    /** Whiter, rather than turned to grey. */
    static int lighter(int rgb, float toward) {
        int out = 0;
        for (int shift = 0; shift < 24; shift += 8) {
            int c = (rgb >> shift) & 255;
            // A toward of 0 leaves a channel as it is and 1 makes it 255; 100 at 0.5 becomes 178.
            // Outside 0 to 1 a channel spills out of its byte.
            out |= Math.round(c + (255 - c) * toward) << shift;
        }
        return out;
    }

    /** The average colour of the non-empty stacks, or the fallback when there are none. */
    static int mix(Iterable<ItemStack> contents) {
        // Each non-empty stack counts once whatever its size, and the averages are truncated.
        int r = 0, g = 0, b = 0, n = 0;
        for (ItemStack s : contents) {
            if (s.isEmpty()) continue;
            int c = of(s);
            r += (c >> 16) & 0xFF;
            g += (c >> 8) & 0xFF;
            b += c & 0xFF;
            n++;
        }
        if (n == 0) return FALLBACK;
        return r / n << 16 | g / n << 8 | b / n;
    }
}
