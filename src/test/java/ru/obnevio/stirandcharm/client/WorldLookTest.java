/*
 * Sets up cooking pots and roasters in one shared game and inspects how they are drawn. The first
 * test fills a pot and stirs it, closes it, and then reads the recorded draw for that position in
 * game.world: the broth quad's height and colour, and where the food item is placed. The second
 * test places blocks with chosen states and asks the block renderer for their baked quads, then
 * checks sprite names, facing directions and vertex heights. The helpers below collect a block's
 * quads, read a quad's sprite path and find a quad's lowest or highest vertex y.
 */
package ru.obnevio.stirandcharm.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.pockyl.diegesis.impl.DiegesisRuntime;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RecordingBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.obnevio.stirandcharm.BrothState;
import ru.obnevio.stirandcharm.Play;

/** J17: the pot's world renderer (broth surface, food, colour from the sprite) and the baked-model replacements. */
class WorldLookTest extends Play {
    @BeforeAll
    static void begin() {
        start(Set.of());
    }

    @Test
    void potDrawsItsBrothAndFoodWhileNotInUse() {
        BlockPos pot = new BlockPos(0, 1, 0);
        // Holding stir_handle while the cursor visits four points around (8, 8), one tick each,
        // stirs the pot. This is what makes the mixture checked at 246 greater than zero.
        run("place farm_and_charm:cooking_pot 0 1 0", "use 0 1 0", "carry minecraft:water_bucket", "click mouth",
            "carry minecraft:carrot 2", "click mouth", "carry none", "press stir_handle", "cursor 5 8", "tick",
            "cursor 8 5", "tick", "cursor 11 8", "tick", "cursor 8 11", "tick", "release stir_handle", "close", "tick");
        LevelRenderer.BlockEntityDraw drawn = game.world.get(pot);
        List<RecordingBufferSource.Vertex> broth = drawn.buffers().vertices(RenderType.translucent());
        // A single quad, four vertices, forms the broth surface.
        assertEquals(4, broth.size());
        // two ingredients fill the small pot to 62/100: 2.05 + 6.9 * 0.62 pixels
        for (RecordingBufferSource.Vertex v : broth) assertEquals(6.328f / 16, v.y, 1e-3f);
        // water (#3F76E4) blended toward the carrot sprite's pixels (#E8841C) by 0.85 of the stirred mixture
        float m = Math.min(1f, ((BrothState) game.level.getBlockEntity(pot)).handily$mixture()) * 0.85f;
        assertTrue(m > 0);
        int want = 0;
        for (int shift = 0; shift < 24; shift += 8)
            want |= Math.round((0x3F76E4 >> shift & 255) * (1 - m) + (0xE8841C >> shift & 255) * m) << shift;
        // The mask drops alpha so that only the RGB blend is compared.
        assertEquals(want, broth.getFirst().argb() & 0xFFFFFF);
        // the carrots (slot 1) lie at the middle spot of the first row, just above the broth
        assertEquals(1, drawn.items().size());
        assertEquals("2 minecraft:carrot", DiegesisRuntime.stackText(drawn.items().getFirst().stack()));
        Vector3f at = drawn.items().getFirst().pose().getTranslation(new Vector3f());
        // The item's y is 6.548 / 16, which is 0.22 pixel above the broth at 6.328.
        assertTrue(at.distance(0.5f, 6.548f / 16, 0.35f) < 1e-3f, at.toString());

        run("use 0 1 0", "tick");
        // Opening the pot again with use leaves it drawing no vertices and no items.
        assertTrue(game.world.get(pot).buffers().vertices().isEmpty() && game.world.get(pot).items().isEmpty());
        // Closing it leaves no station open for the other test in this shared game.
        run("close");
    }

    @Test
    void bakedModelsDropTheSoupAndSwingTheLid() {
        // One pot in its filled stage, one roaster with the lid shut, and one with handily_open
        // set.
        run("place farm_and_charm:cooking_pot 2 1 0 stage=filled", "place farm_and_charm:roaster 4 1 0",
            "place farm_and_charm:roaster 6 1 0 handily_open=true");
        List<BakedQuad> pot = quads(new BlockPos(2, 1, 0));
        assertTrue(pot.stream().noneMatch(q -> sprite(q).equals("block/cooking_pot_soup")));
        // the outer bottom became an inner floor, 2 pixels up, facing up
        assertTrue(pot.stream().anyMatch(q -> sprite(q).equals("block/cooking_pot_bottom") && q.getDirection() == Direction.UP
            && Math.abs(y(q, true) - 0.125f) < 1e-6f), pot.toString());
        assertTrue(pot.stream().noneMatch(q -> q.getDirection() == Direction.DOWN && sprite(q).equals("block/cooking_pot_bottom")));

        List<BakedQuad> shut = quads(new BlockPos(4, 1, 0)), open = quads(new BlockPos(6, 1, 0));
        // Every vertex of the shut roaster stays in the lower half of the block.
        assertTrue(shut.stream().allMatch(q -> y(q, false) <= 0.5f));
        // the six lid faces (from 6 px up) are swung upright about their hinge and drawn from both sides
        List<BakedQuad> parts = open.stream().filter(q -> sprite(q).equals("block/roaster_parts")).toList();
        assertEquals(shut.stream().filter(q -> sprite(q).equals("block/roaster_parts")).count() + 6, parts.size());
        // At least one lid vertex rises above 0.9 once the lid is swung upright.
        assertTrue(parts.stream().anyMatch(q -> y(q, false) > 0.9f), parts.toString());
    }

    /**
     * Collects the quads for no side (null) and then for each of the six faces. The random source
     * is passed as null.
     */
    private static List<BakedQuad> quads(BlockPos pos) {
        var state = game.level.getBlockState(pos);
        var model = Minecraft.getInstance().getBlockRenderer().getBlockModel(state);
        List<BakedQuad> out = new ArrayList<>();
        for (Direction side : new Direction[]{null, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST})
            out.addAll(model.getQuads(state, side, null));
        return out;
    }

    private static String sprite(BakedQuad q) { return q.getSprite().contents().name().getPath(); }

    /** The lowest or highest vertex y of the quad. */
    private static float y(BakedQuad q, boolean lowest) {
        // Starts at the opposite extreme so that the first vertex always replaces it.
        float y = lowest ? Float.MAX_VALUE : -Float.MAX_VALUE;
        for (int i = 0; i < 4; i++) {
            // Each vertex takes BakedQuad.STRIDE ints, and y is the second of them (offset 1),
            // stored as float bits.
            float v = Float.intBitsToFloat(q.getVertices()[i * BakedQuad.STRIDE + 1]);
            y = lowest ? Math.min(y, v) : Math.max(y, v);
        }
        return y;
    }
}
