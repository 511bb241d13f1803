/*
 * Plays the cutting board through the Play harness in one game started without extra mods, with
 * each test placing its board at its own x (0, 4, 8, 12). Typed commands place the board, move the
 * cursor, click and tick, and the assertions search the printed show output and the player's
 * inventory. chop() reads a mark's position from the open station's state and maps it through the
 * food node's scene matrix to a cursor point. The last test calls the block entity directly to
 * check how chop counts are clamped and how the rest of a stack is requeued.
 */
package ru.obnevio.stirandcharm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.pockyl.diegesis.impl.DiegesisRuntime;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.satisfy.farm_and_charm.core.block.entity.CuttingBoardBlockEntity;
import net.satisfy.farm_and_charm.core.recipe.CuttingBoardRecipe;

/** J6: the cutting board station places, chops by marks, strips logs, assembles, drops its outputs and drops its cache on reload. */
class BoardStationTest extends Play {
    @BeforeAll
    static void begin() {
        start(Set.of());
    }

    /**
     * Counts the player's items of the given id across the whole inventory.
     */
    static int count(String id) {
        return game.player.getInventory().countItem(BuiltInRegistries.ITEM.get(ResourceLocation.parse(id)));
    }

    /**
     * Builds a shift command for the first inventory slot holding the item. findSlotMatchingItem
     * gives -1 when there is none, which becomes "shift -1".
     */
    static String shift(String id) {
        return "shift " + game.player.getInventory().findSlotMatchingItem(BuiltInRegistries.ITEM.get(ResourceLocation.parse(id)).getDefaultInstance());
    }

    /** Strikes cut mark i at a point of its line in the food node's space (an item without texture reads as a 16x16 square). */
    static String chop(int i, boolean flat) throws InterruptedException {
        // spot is the mark's fraction along its line, read from the open view's "spots" list.
        // Flat, x = 4 - 8*spot: spot 0 gives 4, 0.5 gives 0, 1 gives -4. Standing, z = 3 - 6*spot,
        // running from 3 to -3.
        float spot = DiegesisRuntime.openView().state().data().getList("spots", Tag.TAG_FLOAT).getFloat(i);
        Vector3f local = flat ? new Vector3f(4 - 8 * spot, 0, 0) : new Vector3f(0, 0, 3 - 6 * spot);
        Vector3f at = DiegesisRuntime.openView().nodeRaw("food").sceneMatrix().transformPosition(local);
        Thread.sleep(210); // the scene drops a swing sooner than 0.2 s after the last
        // The cursor takes the world x and z of the transformed point; then the surface is
        // clicked, 5 ticks pass and the state is printed for the caller's checks.
        return run("cursor " + at.x + " " + at.z, "click surface", "tick 5", "show");
    }

    @Test
    void chopsAQueuedStackByItsMarksAndStripsLogsWithAnAxe() throws InterruptedException {
        // The cleaver is the first item given into selected slot 0, so it is in hand; the axe and
        // logs sit elsewhere in the inventory.
        run("place farm_and_charm:cutting_board 0 1 0", "stand 0.5 1 2.5", "select 0", "give farm_and_charm:iron_cleaver",
            "give minecraft:porkchop 4", "give minecraft:wooden_axe", "give minecraft:oak_log 2", "use 0 1 0", "tick");
        String placed = run(shift("minecraft:porkchop"), "tick", "show");
        // The whole stack of 4 is queued, and required=3 is the number of marks each item needs.
        assertTrue(placed.contains("pending: 4 minecraft:porkchop") && placed.contains("required=3"), placed);
        // Two marks only advance; the third chops the whole stack, requeued one at a time, into the inventory.
        assertTrue(chop(0, true).contains("chops=1"));
        // Saved and loaded again (as over a world reload), the board keeps its cut progress.
        var board = game.level.getBlockEntity(new BlockPos(0, 1, 0));
        // The cuts are wiped with an empty tag before the load, which proves the progress comes
        // back from the saved tag; rebuild then refreshes the scene from the reloaded entity.
        CompoundTag saved = board.saveWithoutMetadata(game.level.registryAccess());
        ((BoardSelection) board).handily$cuts(new CompoundTag());
        board.loadWithComponents(saved, game.level.registryAccess());
        DiegesisRuntime.rebuild();
        assertTrue(run("tick", "show").contains("chops=1"));
        chop(1, true);
        String done = chop(2, true);
        assertTrue(done.contains("pending: -") && done.contains("count:4"), done);
        // Four porkchops give 8 bacon, 2 per chop result.
        assertEquals(8, count("farm_and_charm:bacon"));
        // A log needs the axe (found in the inventory past the cleaver in hand) and its two marks.
        run(shift("minecraft:oak_log"), "tick");
        chop(0, false);
        chop(1, false);
        // One pair of marks strips both logs, as the whole porkchop stack was chopped by one set
        // of marks.
        assertEquals(2, count("minecraft:stripped_oak_log"));
        assertEquals(0, count("minecraft:oak_log"));
        run("close");
    }

    @Test
    void assemblesLayersWithAFinisherVessel() {
        run("place farm_and_charm:cutting_board 4 1 0", "stand 4.5 1 2.5", "select 8", "give farm_and_charm:lettuce",
            "give farm_and_charm:tomato", "give farm_and_charm:onion", "give minecraft:bowl 2", "use 4 1 0");
        // The salad is unordered: its three layers in any order make it ready for its bowl.
        String layers = run(shift("farm_and_charm:onion"), shift("farm_and_charm:lettuce"), shift("farm_and_charm:tomato"), "tick", "show");
        // finish_ready shows the layers are complete, and vessel names the bowl the finish will
        // consume.
        assertTrue(layers.contains("finish_ready:1b") && layers.contains("vessel:\"minecraft:bowl\""), layers);
        run("click surface", "close");
        // Finishing with a surface click gives one salad and uses one of the two bowls; the tomato
        // layer is consumed.
        assertEquals(1, count("farm_and_charm:salad"));
        assertEquals(1, count("minecraft:bowl"));
        assertEquals(0, count("farm_and_charm:tomato"));
    }

    @Test
    void breakingDropsOutputsAndReloadClearsTheRecipeCache() {
        run("place farm_and_charm:cutting_board 8 1 0");
        ((BoardSelection) game.level.getBlockEntity(new BlockPos(8, 1, 0))).handily$outputs().set(2, new ItemStack(Items.BREAD, 3));
        assertTrue(run("break 8 1 0", "show").contains("dropped: 3 minecraft:bread"));
        int all = BoardRecipes.all(game.level).size();
        game.level.getRecipeManager().replaceRecipes(List.of());
        // Only the generated log-stripping recipes are left once the manager's recipes are replaced.
        assertEquals(2, BoardRecipes.all(game.level).size());
        // reload restores the manager's recipes. The count returning to its first value shows the
        // board's recipe list follows the manager rather than holding a stale list.
        run("reload");
        assertEquals(all, BoardRecipes.all(game.level).size());
    }

    @Test
    void chopsAreClampedAndTheRestOfAStackIsRequeued() {
        // Built with chop counts 5 and 0, for which requiredChops returns 3 and 1, so the count is
        // clamped into 1..3.
        CuttingBoardRecipe recipe = new CuttingBoardRecipe(Ingredient.of(Items.BREAD), new ItemStack(Items.BOWL), List.of(), 5, 0);
        assertEquals(3, CuttingBoardBlockEntity.requiredChops(ItemStack.EMPTY, recipe));
        assertEquals(1, CuttingBoardBlockEntity.requiredChops(ItemStack.EMPTY,
            new CuttingBoardRecipe(Ingredient.of(Items.BREAD), new ItemStack(Items.BOWL), List.of(), 0, 0)));
        run("place farm_and_charm:cutting_board 12 1 0");
        var board = (CuttingBoardBlockEntity) game.level.getBlockEntity(new BlockPos(12, 1, 0));
        board.setKnife(new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse("farm_and_charm:iron_cleaver"))));
        // A stack of 2 is queued; each item needs its own 3 chops.
        board.startCut(new ItemStack(Items.PORKCHOP, 2));
        // Outside a station the outputs drop at the board; the second item waits its own three chops.
        for (int i = 0; i < 3; i++) board.chopPending(game.level);
        // After 3 chops one porkchop is still pending, and its first item's 2 bacon have dropped
        // at the board.
        assertEquals(1, board.getPending().getCount());
        assertTrue(run("show").contains("dropped: 2 farm_and_charm:bacon"));
        for (int i = 0; i < 3; i++) board.chopPending(game.level);
        assertTrue(board.getPending().isEmpty());
    }
}
