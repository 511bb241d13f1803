/*
 * Drives a soup pot's broth node from the station state. refresh rebuilds the tint, mottle, wake
 * look and floating pieces from the ingredients, the result slot and the mixture control. frame
 * runs with each frame's dt: it reapplies the tint, turns circling spoon movement into swirl and
 * ripples, sets agitation and boiling, and puts out steam and bubbles every 0.3 s while heated.
 * The swirl, angle and steam fields carry state from one frame to the next.
 */
package ru.obnevio.stirandcharm.client;

import com.pockyl.diegesis.api.client.DiegesisParticles;
import com.pockyl.diegesis.api.client.Floater;
import com.pockyl.diegesis.api.client.StationView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;

import ru.obnevio.stirandcharm.KitchenIngredients;

/**
 * The look of a soup pot's broth: its tint and floating pieces from the ingredients and
 * the result, the swirl of the spoon, and the steam and bubbles while heated.
 */
final class SoupAppearance {
    /**
     * A starting tint, replaced by every refresh.
     */
    private int target = 0x8877B9D8;
    private float mottle;
    private float steam;
    private float swirl;
    private float lastAngle;
    /**
     * lastAngle is meaningful only once this is set; the first spoon sample just seeds it.
     */
    private boolean angleKnown;

    void refresh(StationView view) {
        List<ItemStack> ingredients = Arrays.stream(view.state().getItems("ingredients"))
                .filter(stack -> !stack.isEmpty() && !KitchenIngredients.emptyContainer(stack)).toList();
        // True only when there is at least one ingredient and all of them are water, so an empty
        // pot is not clear stock.
        boolean clearStock = !ingredients.isEmpty() && ingredients.stream().allMatch(KitchenIngredients::water);

        List<ItemStack> food = ingredients.stream().filter(stack -> !KitchenIngredients.water(stack)).toList();
        ItemStack meal = view.state().getItems("result")[0];

        List<Floater> floating = new ArrayList<>();
        int chunkCount = 0;
        for (ItemStack ingredient : food) {
            // Liquids, dissolved ingredients and eggs add no floating piece and no count.
            if (KitchenIngredients.liquid(ingredient)
                    || KitchenIngredients.dissolved(ingredient)
                    || KitchenIngredients.egg(ingredient)) continue;
            int main = FoodColors.main(ingredient);
            boolean leaf = FoodColors.isGreen(main);
            floating.add(new Floater(leaf ? Floater.LEAF : Floater.CHUNK, 0xFF000000 | main,
                    leaf ? 1.1f : 0.85f));
            // Each solid adds its count plus one, capped at 4: a stack of 1 adds 2 and a stack of
            // 5 adds 4.
            chunkCount += Math.min(4, ingredient.getCount() + 1);
        }

        float mixture = view.state().getControl("mixture");
        int brothBase = BrothLook.color(view.level(), view.pos(), ingredients, meal, mixture);
        // Alpha is 0xA0 while the result slot is empty and 0xF0 once it holds a meal.
        target = (meal.isEmpty() ? 0xA0 : 0xF0) << 24 | brothBase & 0xFFFFFF;
        mottle = meal.isEmpty() ? mixture : 1;

        // A finished meal with no solid ingredients still gets a nugget and a leaf garnish,
        // counted as 8.
        if (!meal.isEmpty() && chunkCount == 0) {
            int stock = FoodColors.broth(view.level(), meal);
            floating.add(new Floater(Floater.NUGGET, 0xFF000000 | FoodColors.lighter(stock, 0.3f), 0.65f));
            floating.add(new Floater(Floater.LEAF, 0xFF6E9B43, 0.6f));
            chunkCount = 8;
        }
        // Before a meal exists the count scales with mixture, e.g. 6 chunks at mixture 0.5 show 3;
        // never more than 24.
        int floats = Math.min(24, meal.isEmpty() ? Math.round(chunkCount * mixture) : chunkCount);

        view.node("broth").ifPresent(node -> {
            node.setLiquidColor(target);
            node.setMottle(mottle);
            node.setWakeLook(clearStock ? 1 : 2.5f, clearStock ? 0.25f : 0.55f);
            node.setFloating(floating, floats);
        });
    }

    void frame(StationView view, float dt) {
        List<ItemStack> ingredients = Arrays.stream(view.state().getItems("ingredients"))
                .filter(stack -> !stack.isEmpty() && !KitchenIngredients.emptyContainer(stack)).toList();
        ItemStack meal = view.state().getItems("result")[0];
        int brothBase = BrothLook.color(view.level(), view.pos(), ingredients, meal,
                view.state().getControl("mixture"));
        view.node("broth").ifPresent(node -> node.setLiquidColor(
                (meal.isEmpty() ? 0xA0 : 0xF0) << 24 | brothBase & 0xFFFFFF));

        boolean heated = view.state().getControl("heated") > 0;

        float spoonX = view.state().getControl("spoon_x"), spoonZ = view.state().getControl("spoon_z");
        // The spoon is ignored within about 0.45 of the centre, where its angle would jump.
        if (spoonX * spoonX + spoonZ * spoonZ > 0.2f) {
            float angle = (float) Math.atan2(spoonZ, spoonX);
            if (angleKnown && Math.abs(angle - lastAngle) > 0.001f) {
                // The step is wrapped into -π..π, so going from 3.1 to -3.1 counts as about +0.08
                // rather than -6.2.
                float delta = (float) Math.atan2(Math.sin(angle - lastAngle), Math.cos(angle - lastAngle));
                swirl += Math.clamp(delta * 2, -2.0f, 2.0f);
                view.node("broth").ifPresent(node -> node.ripple(8 + spoonX * 0.65f, 8 + spoonZ * 0.65f, 0.13f));
            }
            angleKnown = true;
            lastAngle = angle;
        }
        // Swirl decays by e^(-2·dt), roughly to 37% over half a second, and is then kept within
        // ±3.
        swirl *= (float) Math.exp(-dt * 2);
        swirl = Math.clamp(swirl, -3.0f, 3.0f);
        view.node("broth").ifPresent(node -> {
            // Heated agitation is 0.25 plus up to 0.3 from swirl, reaching 0.55 at a swirl of 3.
            node.setAgitation(heated ? 0.25f + Math.min(0.3f, Math.abs(swirl) * 0.1f) : 0.02f);
            node.setEdgeBoil(heated ? 0.55f : 0);
        });

        if (heated) {
            steam += dt;
            if (steam >= 0.3f) {
                // The timer restarts at zero instead of carrying the overshoot forward.
                steam = 0;
                view.spawnOnLiquid(DiegesisParticles.STEAM, "broth", 1, 0x99FFFFFF,
                        new Vector3f(0, 2, 0));
                view.spawnAtLiquidEdge(DiegesisParticles.BUBBLE_POP, "broth", 2, 0xFFEAD8B0, 0.45f);
            }
        }
    }

    /** Linear blend of the RGB channels of two colours, channel by channel. */
    private static int blend(int a, int b, float t) {
        int result = 0;
        for (int shift = 0; shift < 24; shift += 8) {
            float from = (a >> shift) & 0xFF, to = (b >> shift) & 0xFF;
            result |= Math.round(from * (1 - t) + to * t) << shift;
        }
        return result;
    }
}
