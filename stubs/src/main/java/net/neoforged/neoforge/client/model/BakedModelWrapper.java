// Stand-in for NeoForge's BakedModelWrapper (plain working replacement): delegates to the wrapped model.
package net.neoforged.neoforge.client.model;

import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * Only these methods forward to the wrapped model; NeoForge's wrapper also forwards the rest, such
 * as render types, model data, item overrides and custom-renderer checks.
 */
public class BakedModelWrapper<T extends BakedModel> implements BakedModel {
  protected final T originalModel;

  public BakedModelWrapper(T originalModel) { this.originalModel = originalModel; }

  @Override
  public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random) {
    return originalModel.getQuads(state, side, random);
  }

  @Override
  public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random, ModelData data, RenderType type) {
    return originalModel.getQuads(state, side, random, data, type);
  }

  @Override
  public boolean useAmbientOcclusion() { return originalModel.useAmbientOcclusion(); }

  @Override
  public boolean isGui3d() { return originalModel.isGui3d(); }

  @Override
  public boolean usesBlockLight() { return originalModel.usesBlockLight(); }

  @Override
  public TextureAtlasSprite getParticleIcon() { return originalModel.getParticleIcon(); }

  @Override
  public BakedModel applyTransform(ItemDisplayContext context, PoseStack pose, boolean leftHand) {
    return originalModel.applyTransform(context, pose, leftHand);
  }
}
