/*
 * Wraps the farm_and_charm cooking pot models in the cooking and filled stages. With the pot
 * setting on, each getQuads call drops quads that use the soup sprite. It also replaces the bottom
 * face at floor level with an upward face raised to 0.125. Other variants pass through untouched,
 * and the setting is read per call.
 */
package ru.obnevio.stirandcharm.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.model.BakedModelWrapper;
import net.neoforged.neoforge.client.model.data.ModelData;

import ru.obnevio.stirandcharm.Settings;

/// When enabled, drops the soup quads of the filled pot and turns its bottom face into a raised inner floor.
@EventBusSubscriber(modid = "handson_farm_charm", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class FarmPotModel {
	@SubscribeEvent
	public static void bake(ModelEvent.ModifyBakingResult event) {
		event.getModels().replaceAll((id, model) -> {
			String key = id.toString();
			if (!key.startsWith("farm_and_charm:cooking_pot#")
					|| (!key.contains("stage=cooking") && !key.contains("stage=filled"))) return model;
			return new BakedModelWrapper<>(model) {
				private List<BakedQuad> body(List<BakedQuad> all) {
					if (!Settings.POT.get()) return all;
					ArrayList<BakedQuad> out = new ArrayList<>();
					for (BakedQuad quad : all) {
						String sprite = quad.getSprite().contents().name().getPath();
						if (sprite.equals("block/cooking_pot_soup")) continue;
						// Only the downward bottom-sprite face at the block floor qualifies; 0.001
						// absorbs float error.
						if (sprite.equals("block/cooking_pot_bottom") && RoasterBody.minY(quad) <= 0.001F
								&& quad.getDirection() == Direction.DOWN) {
							out.add(floor(quad));
							continue;
						}
						out.add(quad);
					}
					return out;
				}

				@Override
				public List<BakedQuad> getQuads(BlockState s, Direction side, RandomSource random) {
					return body(originalModel.getQuads(s, side, random));
				}

				@Override
				public List<BakedQuad> getQuads(BlockState s, Direction side, RandomSource random,
				                                ModelData data, RenderType layer) {
					return body(originalModel.getQuads(s, side, random, data, layer));
				}
			};
		});
	}

	/**
	 * Reverses the vertex order so the face shows from above and sets each vertex's y to 0.125,
	 * two sixteenths of a block up. y is the second int of each vertex, stored as float bits, and
	 * stride is the number of ints per vertex across the 4 vertices. Tint, sprite and shade are
	 * kept.
	 */
	private static BakedQuad floor(BakedQuad quad) {
		BakedQuad reversed = RoasterBody.reverse(quad);
		// Edits a clone, so the reversed quad's array is left as it is.
		int[] data = reversed.getVertices().clone();
		int stride = data.length / 4;
		for (int i = 0; i < 4; i++) data[i * stride + 1] = Float.floatToRawIntBits(0.125F);
		return new BakedQuad(data, quad.getTintIndex(), Direction.UP,
				quad.getSprite(), quad.isShade());
	}

	private FarmPotModel() {
	}
}
