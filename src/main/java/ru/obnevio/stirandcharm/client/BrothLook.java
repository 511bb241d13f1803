/*
 * Works out the broth colour for a kitchen station. It starts from the biome water colour and
 * tints it with every non-water liquid ingredient. Then it either returns the finished meal's
 * colour or blends in the mixed colour of the solid ingredients, weighted by the mixture amount.
 */
package ru.obnevio.stirandcharm.client;

import java.util.List;

import net.minecraft.client.renderer.BiomeColors;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import ru.obnevio.stirandcharm.BrothState;
import ru.obnevio.stirandcharm.KitchenIngredients;

final class BrothLook {
	private BrothLook() {
	}

	static int color(Level level, BlockPos pos, List<ItemStack> ingredients, ItemStack meal, float mixture) {
		int water = BiomeColors.getAverageWaterColor(level, pos);
		float flow = 1F;
		// Long.MIN_VALUE means no pour is recorded, so the liquid tint applies fully. After a
		// pour, flow ramps from 0 to 1 over 16 ticks, starting 10 ticks later; 18 ticks after the
		// pour it is (18 - 10) / 16 = 0.5.
		if (level.getBlockEntity(pos) instanceof BrothState broth && broth.handily$poured() != Long.MIN_VALUE)
			flow = Math.clamp((level.getGameTime() - broth.handily$poured() - 10) / 16F, 0F, 1F);
		for (ItemStack stack : ingredients)
			if (KitchenIngredients.liquid(stack) && !KitchenIngredients.water(stack))
				water = blend(water, KitchenIngredients.liquidColor(stack), 0.65F * flow);
		// A non-empty meal takes over entirely, so the liquid tint worked out above is discarded.
		if (!meal.isEmpty())
			return FoodColors.broth(level, meal);
		List<ItemStack> food = ingredients.stream().filter(stack -> !KitchenIngredients.water(stack)).toList();
		if (food.isEmpty())
			return water;
		int raw = FoodColors.mix(food);
		// The weight is capped at 0.85, so some water colour always shows through.
		return blend(water, raw, Math.clamp(mixture, 0F, 1F) * 0.85F);
	}

	/**
	 * Interpolates the low three bytes separately and rounds each one; the top byte stays zero.
	 * For example, blending 0x000000 towards 0x0000FF at weight 0.5 gives 127.5 in the low byte,
	 * which rounds to 0x80.
	 */
	static int blend(int from, int to, float weight) {
		int color = 0;
		for (int shift = 0; shift < 24; shift += 8) {
			color |= Math.round((from >> shift & 0xFF) * (1F - weight) + (to >> shift & 0xFF) * weight) << shift;
		}
		return color;
	}
}
