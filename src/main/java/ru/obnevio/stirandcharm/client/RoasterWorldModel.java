package ru.obnevio.stirandcharm.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.model.BakedModelWrapper;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Replaces the models of open roasters at bake time: the lid quads are swung open about a
 * hinge at lid height, turned with the block's facing; the rest of the body is kept, its
 * floor raised slightly and its side and bottom tiles drawn from both sides.
 */
@EventBusSubscriber(modid = "handson_farm_charm", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class RoasterWorldModel {
    @SubscribeEvent
    public static void bake(ModelEvent.ModifyBakingResult event) {
        // Every baked model passes through; only open roaster variants are wrapped and all others
        // are returned as they are.
        event.getModels().replaceAll((id, model) -> {
            String s = id.toString();
            if (!s.startsWith("farm_and_charm:roaster#") || !s.contains("handily_open=true"))
                return model;

            boolean hanging = s.contains("hanging=true");
            float lidY = hanging ? 8f : 6f;
            // Facing as yaw: east -90, south -180, west -270, north or anything else 0.
            float yaw = s.contains("facing=east") ? -90 : s.contains("facing=south") ? -180 : s.contains("facing=west") ? -270 : 0;
            Quaternionf rotation = new Quaternionf().rotationY((float) Math.toRadians(yaw));
            // Hinge at lid height, a quarter block from the centre, turned with the facing and
            // moved into block space; north and standing gives (0.5, 0.375, 0.75).
            Vector3f pivot = new Vector3f(0, lidY / 16f, 0.25f)
                    .rotate(rotation).add(0.5f, 0, 0.5f);

            // the lid swings 105 degrees about the facing's sideways axis through the hinge
            Vector3f axis = rotation.transform(new Vector3f(1, 0, 0));
            Quaternionf tilt = new Quaternionf().rotationAxis((float) Math.toRadians(105), axis.x, axis.y, axis.z);

            return new BakedModelWrapper<>(model) {
                private List<BakedQuad> open(List<BakedQuad> all) {
                    List<BakedQuad> result = new ArrayList<>();
                    for (BakedQuad q : all) {
                        String sprite = q.getSprite().contents().name().getPath();
                        boolean lidQuad = sprite.equals("block/roaster_parts")
                                && RoasterBody.minY(q) >= lidY / 16f - 1.0E-3f;
                        if (lidQuad) { // the lid, swung open and drawn from both sides
                            BakedQuad laid = rotate(q, pivot, tilt);
                            result.add(laid);
                            result.add(RoasterBody.reverse(laid));
                        } else {
                            // the body: without the bottom tile's upward face, floor lifted,
                            // side and bottom tiles drawn from both sides
                            if (sprite.equals("block/roaster_bottom") && q.getDirection() == Direction.UP)
                                continue;

                            BakedQuad body = liftFloor(q);
                            result.add(body);
                            if (sprite.equals("block/roaster_bottom") || sprite.equals("block/roaster_side"))
                                result.add(RoasterBody.reverse(body));
                        }
                    }
                    return result;
                }

                @Override
                public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource rand) {
                    return open(originalModel.getQuads(state, side, rand));
                }

                @Override
                public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource rand, ModelData data, RenderType layer) {
                    return open(originalModel.getQuads(state, side, rand, data, layer));
                }
            };
        });
    }

    /**
     * A quad lying entirely on the floor plane is raised a hair so it does not z-fight;
     * any other quad is returned unchanged.
     */
    private static BakedQuad liftFloor(BakedQuad quad) {
        // Only a quad with all four vertices at y <= 0.001 is lifted, by 0.0125 block units (0.2
        // px). The vertex data is cloned, so the wrapped model's quad is left unchanged.
        int[] source = quad.getVertices();
        int stride = source.length / 4;
        for (int i = 0; i < 4; i++)
            if (Float.intBitsToFloat(source[i * stride + 1]) > 1.0E-3f)
                return quad;

        int[] data = source.clone();
        for (int i = 0; i < 4; i++) {
            int y = i * stride + 1;
            data[y] = Float.floatToRawIntBits(Float.intBitsToFloat(data[y]) + 0.0125f);
        }
        return new BakedQuad(data, quad.getTintIndex(), quad.getDirection(), quad.getSprite(), quad.isShade());
    }

    /**
     * Vertices turn about the pivot; the normal turns with them. Casts truncate: a north lid top
     * tilted 105 degrees has normal (0, -0.259, 0.966), packed as y -32 and z 122, or 0x7AE000.
     */
    private static BakedQuad rotate(BakedQuad quad, Vector3f pivot, Quaternionf rotation) {
        int[] data = quad.getVertices().clone();
        int stride = data.length / 4;

        Vec3i n = quad.getDirection().getNormal();
        Vector3f normal = rotation.transform(new Vector3f(n.getX(), n.getY(), n.getZ()));
        int packed = ((int) (normal.x * 127) & 0xFF)
                | ((int) (normal.y * 127) & 0xFF) << 8
                | ((int) (normal.z * 127) & 0xFF) << 16;
        for (int i = 0; i < 4; i++) {
            int j = i * stride;
            Vector3f v = new Vector3f(Float.intBitsToFloat(data[j]),
                    Float.intBitsToFloat(data[j + 1]), Float.intBitsToFloat(data[j + 2]));
            v.sub(pivot).rotate(rotation).add(pivot);
            data[j] = Float.floatToRawIntBits(v.x);
            data[j + 1] = Float.floatToRawIntBits(v.y);
            data[j + 2] = Float.floatToRawIntBits(v.z);
            data[j + 7] = packed; // the lighting normal follows the rotation
        }

        // The quad's face becomes the axis direction nearest the turned normal, south in the
        // example above.
        return new BakedQuad(data, quad.getTintIndex(), Direction.getNearest(normal.x, normal.y, normal.z),
                quad.getSprite(), quad.isShade());
    }
}
