/*
 * Hooks model baking to collect one plain "stage=normal" Candlelight cooking pot model for each
 * facing and support combination. It then wraps every Candlelight pot variant so that, while the
 * setting is on, the variant draws that shell's below-rim quads instead of its own. The setting is
 * read on each getQuads call, so toggling it needs no rebake. rawShells keeps the unwrapped shells
 * so raw() can look them up from a block state.
 */
package ru.obnevio.stirandcharm.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.model.BakedModelWrapper;
import net.neoforged.neoforge.client.model.data.ModelData;

import ru.obnevio.stirandcharm.Settings;

/// When enabled, the Candlelight cooking pot draws only the part of its plain shell below the rim, plus an inner floor.
@EventBusSubscriber(modid = "handson_farm_charm", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class CandlelightPotModel {
	/**
	 * Replaced with an immutable copy on each bake and empty before the first one, so raw()
	 * returns null until then.
	 */
	private static Map<String, BakedModel> rawShells = Map.of();

	@SubscribeEvent
	public static void bake(ModelEvent.ModifyBakingResult event) {
		HashMap<String, BakedModel> shells = new HashMap<>();
		event.getModels().forEach((id, model) -> {
			String key = id.toString();
			if (key.startsWith("candlelight:cooking_pot#") && key.contains("stage=normal"))
				shells.putIfAbsent(shellKey(key), model);
		});
		// The copy is taken before the replaceAll below, so it holds the original models rather
		// than the wrappers.
		rawShells = Map.copyOf(shells);
		event.getModels().replaceAll((id, model) -> {
			String key = id.toString();
			if (!key.startsWith("candlelight:cooking_pot#")) return model;
			// Without a normal-stage shell for its key, a variant filters its own model instead.
			BakedModel shell = shells.getOrDefault(shellKey(key), model);
			return new BakedModelWrapper<>(model) {
				private List<BakedQuad> body(List<BakedQuad> all) {
					ArrayList<BakedQuad> out = new ArrayList<>();
					for (BakedQuad quad : all)
						if (PotModels.belowRim(quad)) {
							out.add(quad);
							// Each downward face below the rim also gets an interior copy, which
							// forms the inner floor.
							if (quad.getDirection() == Direction.DOWN)
								out.add(PotModels.interior(quad));
						}
					return out;
				}

				@Override
				public List<BakedQuad> getQuads(BlockState s, Direction side, RandomSource random) {
					return Settings.CANDLELIGHT.get() ? body(shell.getQuads(s, side, random)) : originalModel.getQuads(s, side, random);
				}

				@Override
				public List<BakedQuad> getQuads(BlockState s, Direction side, RandomSource random,
				                                ModelData data, RenderType layer) {
					return Settings.CANDLELIGHT.get()
							? body(shell.getQuads(s, side, random, data, layer))
							: originalModel.getQuads(s, side, random, data, layer);
				}
			};
		});
	}

	/**
	 * Joins a facing letter to the boolean text; "facing=west,needs_support=true" becomes "wtrue",
	 * and a missing facing counts as "n". This works on model ids and on BlockState.toString(),
	 * since both carry property=value text.
	 */
	private static String shellKey(String key) {
		return (key.contains("facing=east") ? "e" : key.contains("facing=south") ? "s" : key.contains("facing=west") ? "w" : "n")
				+ key.contains("needs_support=true");
	}

	static BakedModel raw(BlockState state) {
		// Any other block gets null.
		if (!BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString().equals("candlelight:cooking_pot")) return null;
		return rawShells.get(shellKey(state.toString()));
	}
}
