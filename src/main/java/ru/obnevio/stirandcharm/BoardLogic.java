/*
 * Adapts a cutting board block entity into a station. Its outputs, layered contents, pending cut
 * stack and parked knife are bound to the slot groups "result", "ingredients", "pending" and
 * "knife", and players act on the board only through custom actions: place, carve, take, chop,
 * assemble and fill. Cutting moves mark by mark through a BoardCutPlan whose progress is saved on
 * the board. The last mark runs the board's own chop routine up to BATCH times while thread-locals
 * send every output to the acting player. Each server action is followed by migrate, which empties
 * result slots into the player's inventory, and tick, which republishes controls and display data.
 */
package ru.obnevio.stirandcharm;

import com.pockyl.diegesis.api.state.SlotRef;
import com.pockyl.diegesis.api.state.SlotStorage;
import com.pockyl.diegesis.api.station.StationContext;
import com.pockyl.diegesis.api.station.StationLogic;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.satisfy.farm_and_charm.core.block.entity.CuttingBoardBlockEntity;
import net.satisfy.farm_and_charm.core.recipe.CuttingBoardAssemblyRecipe;
import net.satisfy.farm_and_charm.core.recipe.CuttingBoardRecipe;

/**
 * One instance serves one board. The fields cutting, marks, lastChop and plan mirror the board's
 * saved cut progress, and restart rebuilds them whenever the pending stack changes.
 */
public final class BoardLogic implements StationLogic {
    // Set while the board chops, so its output handler routes results to this station.
    private static final ThreadLocal<StationContext> CAPTURE = new ThreadLocal<>();
    /**
     * The player whose final chop is running. While it is set, captured outputs go into DELIVERED
     * instead of the result slots, so it must only be set together with DELIVERED, which the
     * handler then reads.
     */
    private static final ThreadLocal<Player> COOK = new ThreadLocal<>();
    /**
     * Every output produced during one final chop, handed to the player in one go after the chop
     * loop ends.
     */
    private static final ThreadLocal<List<ItemStack>> DELIVERED = new ThreadLocal<>();
    /**
     * Upper bound for the queued cut stack, for a stack placed as the first layer, for chop rounds
     * in one finishing pass and for assembly rounds.
     */
    private static final int BATCH = 16;

    /**
     * The casts to BoardSelection and ChopState below rely on this block entity also implementing
     * those interfaces.
     */
    private final CuttingBoardBlockEntity board;
    /**
     * Single-item copy of the pending stack the current plan was made for. tick compares it with
     * the board to notice when the pending stack changes.
     */
    private ItemStack cutting = ItemStack.EMPTY;
    /**
     * Marks already chopped on the current plan. When restart restores progress, it clamps the
     * value to at most plan.marks() - 1.
     */
    private int marks;
    /**
     * Game time of the last accepted chop. Long.MIN_VALUE means no chop yet, which skips the
     * CHOP_GAP wait.
     */
    private long lastChop = Long.MIN_VALUE;

    /**
     * Must be called once, since it installs a single handler that every cutting board calls with
     * each output. The handler returns the part the board should still handle itself.
     */
    public static void registerOutputs() {
        CuttingBoardBlockEntity.registerOutputHandler((level, pos, stack) -> {
                    StationContext ctx = CAPTURE.get();
                    // Outputs from any other board, or any board when nothing is captured, are
                    // returned untouched.
                    if (ctx == null || ctx.level() != level || !ctx.pos().equals(pos)) return stack;
                    // Work on a copy so the board's stack stays unchanged while result slots are
                    // filled.
                    ItemStack left = stack.copy();
                    Player p = COOK.get();
                    // During a final chop the whole output is collected and EMPTY is returned, so
                    // nothing stays with the board.
                    if (p != null) {
                        DELIVERED.get().add(left);
                        return ItemStack.EMPTY;
                    }
                    // The first pass tops up matching stacks and the second fills empty slots.
                    // Example: 20 items, with slot 0 holding 60 of the same item (max 64): pass 0
                    // adds 4, pass 1 puts the other 16 in the first empty slot.
                    for (int pass = 0; pass < 2; pass++)
                        for (int i = 0; i < 8 && !left.isEmpty(); i++) {
                            SlotRef ref = SlotRef.of("result", i);
                            ItemStack old = ctx.state().getItem(ref);
                            if (pass == 0 && !old.isEmpty() && ItemStack.isSameItemSameComponents(old, left)) {
                                // n is capped by the room left in the existing stack, so a full
                                // stack yields 0 and is skipped.
                                int n = Math.min(left.getCount(), old.getMaxStackSize() - old.getCount());
                                if (n > 0) {
                                    ItemStack next = old.copy();
                                    next.grow(n);
                                    left.shrink(n);
                                    ctx.state().setItem(ref, next);
                                }
                            } else if (pass == 1 && old.isEmpty()) {
                                int n = Math.min(left.getCount(), left.getMaxStackSize());
                                ctx.state().setItem(ref, left.copyWithCount(n));
                                left.shrink(n);
                            }
                        }
                    // The part that fit nowhere goes back to the board, which is the whole stack
                    // when all 8 slots are taken.
                    return left;
                }
        );
    }

    public BoardLogic(StationContext ctx) {
        this.board = (CuttingBoardBlockEntity) ctx.blockEntity();
        // Results stored in the station state are copied into empty board output slots. Board
        // slots that already hold an item keep it.
        var outputs = ctx.state().getItems("result");
        var contents = ((BoardSelection) board).handily$outputs();
        for (int i = 0; i < 8; i++)
            if (contents.get(i).isEmpty() && !outputs[i].isEmpty()) contents.set(i, outputs[i].copy());
        // From here on, the station's result slots read from and write to the board's own output
        // list.
        ctx.state().bindSlots("result", new SlotStorage() {
            @Override
            public int size() {
                return 8;
            }

            @Override
            public ItemStack get(int i) {
                return ((BoardSelection) board).handily$outputs().get(i);
            }

            // Each write is followed by handily$sync on the board.
            @Override
            public void set(int i, ItemStack stack) {
                ((BoardSelection) board).handily$outputs().set(i, stack);
                ((BoardSelection) board).handily$sync();
            }
        });
        // Views the board's layers as 9 slots. Indexes past the board's list read as empty.
        ctx.state().bindSlots("ingredients", new SlotStorage() {
            @Override
            public int size() {
                return 9;
            }

            @Override
            public ItemStack get(int i) {
                return i < board.getItems().size() ? board.getItems().get(i) : ItemStack.EMPTY;
            }

            @Override
            public void set(int i, ItemStack stack) {
                // Edits a copy, then rebuilds the board through contents, so the board only ever
                // holds non-empty layers in order.
                List<ItemStack> items = new ArrayList<>(board.getItems());
                if (i < items.size()) {
                    // Clearing a slot removes it, so every higher layer moves down one index.
                    if (stack.isEmpty()) items.remove(i);
                    else items.set(i, stack);
                } else if (!stack.isEmpty()) {
                    // Writing past the end appends. For example, set(7, x) on a board with 2
                    // layers puts x at index 2.
                    items.add(stack);
                }
                contents(items);
            }
        });
        ctx.state().bindSlots("pending", new SlotStorage() {
            @Override
            public int size() {
                return 1;
            }

            @Override
            public ItemStack get(int i) {
                return board.getPending();
            }

            @Override
            public void set(int i, ItemStack s) {
                // Replaces the board's whole pending stack.
                board.startCut(s);
            }
        });
        ctx.state().bindSlots("knife", new SlotStorage() {
            @Override
            public int size() {
                return 1;
            }

            @Override
            public ItemStack get(int i) {
                return board.getKnife();
            }

            @Override
            public void set(int i, ItemStack s) {
                board.setKnife(s);
            }
        });
        // Builds the cut plan for whatever is already pending, or restores its saved progress.
        restart(ctx);
    }

    /**
     * Clears the board, then adds a copy of each non-empty item in list order, so the caller's
     * stacks never end up inside the board.
     */
    private void contents(List<ItemStack> items) {
        board.setContents(ItemStack.EMPTY);
        for (ItemStack item : items) if (!item.isEmpty()) board.addItem(item.copy());
    }

    /**
     * Non-empty copies of the layers, bottom first. Callers may change them without touching the
     * board.
     */
    private List<ItemStack> layers() {
        List<ItemStack> list = new ArrayList<>();
        for (ItemStack stack : board.getItems()) if (!stack.isEmpty()) list.add(stack.copy());
        return list;
    }

    /**
     * Minimum number of game ticks between two accepted chops.
     */
    private static final int CHOP_GAP = 4;
    /**
     * Plan for the pending stack. It is null when nothing is pending or no cutting recipe matches.
     */
    private BoardCutPlan plan;
    /**
     * Brings cut state in line with the board's pending stack. Saved progress is reused only when
     * the saved "item" matches the current one; otherwise a new plan is built from the cutting
     * recipe.
     */
    private void restart(StationContext ctx) {
        cutting = board.getPending().copyWithCount(1);
        Optional<RecipeHolder<CuttingBoardRecipe>> recipe = BoardRecipes.cut(ctx.level(), cutting);
        var nbt = ((BoardSelection) board).handily$cuts();
        boolean same = ItemStack.isSameItemSameComponents(cutting, ItemStack.parseOptional(ctx.level().registryAccess(), nbt.getCompound("item")));
        plan = same ? BoardCutPlan.load(nbt) : null;
        // Restored progress can never be a finished plan. For example, a saved "completed" of 7 on
        // a 5-mark plan becomes 4.
        marks = plan == null ? 0 : Math.clamp(nbt.getInt("completed"), 0, plan.marks() - 1);
        lastChop = plan != null && nbt.contains("last") ? nbt.getLong("last") : Long.MIN_VALUE;
        // Only a freshly built plan gets here, and it starts with marks 0 and no last chop.
        if (plan == null) plan = recipe.map(h -> BoardCutPlan.of(ctx.level(), cutting, h.value())).orElse(null);
        // Writes the state back every time. A null plan writes an empty tag, which clears old
        // progress.
        saveCuts(ctx);
    }

    private void saveCuts(StationContext c) {
        // Saved layout: the plan's own tag plus the item it belongs to, the completed marks and
        // the time of the last chop.
        CompoundTag cuts = plan == null ? new CompoundTag() : plan.save();
        if (plan != null) {
            cuts.put("item", cutting.saveOptional(c.level().registryAccess()));
            cuts.putInt("completed", marks);
            cuts.putLong("last", lastChop);
        }
        ((BoardSelection) board).handily$cuts(cuts);
    }

    /**
     * No slot accepts direct placement; all input goes through the custom actions.
     */
    @Override
    public boolean mayPlace(StationContext ctx, Player p, SlotRef ref, ItemStack s) {
        return false;
    }

    /**
     * Players can take directly only from the result slots.
     */
    @Override
    public boolean mayTake(StationContext ctx, Player p, SlotRef ref) {
        return ref.group().equals("result");
    }

    @Override
    public void onOpen(StationContext ctx, Player p) {
        // Results are drained into the opening player's inventory before the first tick publishes
        // state.
        migrate(ctx, p);
        tick(ctx);
    }

    /**
     * Inventory.add shrinks the copy by what it stored, so each slot is set to what is left, which
     * is empty when everything fit.
     */
    private void migrate(StationContext c, Player p) {
        for (int i = 0; i < 8; i++) {
            SlotRef ref = SlotRef.of("result", i);
            ItemStack stack = c.state().getItem(ref);
            if (stack.isEmpty()) continue;
            ItemStack left = stack.copy();
            p.getInventory().add(left);
            c.state().setItem(ref, left);
        }
        p.getInventory().setChanged();
        p.inventoryMenu.broadcastChanges();
    }

    @Override
    public void onCustomAction(StationContext ctx, Player player, String action, CompoundTag data) {
        // All actions change state, so they run only on the server.
        if (ctx.level().isClientSide) return;
        // Unknown actions change nothing, but still lead to migrate and tick below.
        switch (action) {
            case "place" -> place(ctx, player, data);
            case "carve" -> carve(ctx, player);
            case "take" -> take(ctx, player);
            case "chop" -> chop(ctx, player, data);
            // "all" assembles up to BATCH rounds; otherwise one round.
            case "assemble" -> assemble(ctx, player, data.getBoolean("all") ? BATCH : 1);
            case "fill" -> fill(ctx, player, data);
        }
        // migrate runs after the action so that results it just produced move to the player, and
        // tick then publishes the new state.
        migrate(ctx, player);
        tick(ctx);
        player.inventoryMenu.broadcastChanges();
    }

    /**
     * -1 means the carried stack, 0 to 35 the main inventory, anything else EMPTY. The live stack
     * is returned, so callers that split or shrink it change the player's item directly.
     */
    private ItemStack source(Player p, int from) {
        return from == -1 ? p.inventoryMenu.getCarried() : from >= 0 && from < 36 ? p.getInventory().getItem(from) : ItemStack.EMPTY;
    }

    /**
     * Callers shrink the live stack first. An emptied stack is then replaced by EMPTY in the slot
     * it came from.
     */
    private void consumed(Player p, int from, ItemStack s) {
        if (s.isEmpty()) if (from == -1) p.inventoryMenu.setCarried(ItemStack.EMPTY); else p.getInventory().setItem(from, ItemStack.EMPTY);
        p.getInventory().setChanged();
    }

    private void sound(StationContext c, SoundEvent s, float pitch) {
        // Passing a null player makes the sound audible to every nearby player, including the one
        // acting.
        c.level().playSound(null, c.pos(), s, SoundSource.BLOCKS, 0.6F, pitch);
    }

    /**
     * Hands over a copy in chunks of at most one max stack; whatever the inventory can't take is
     * dropped at the player. For example, 40 of an item that stacks to 16 goes as 16, 16 and 8.
     */
    private void give(Player p, ItemStack s) {
        s = s.copy();
        while (!s.isEmpty()) {
            ItemStack part = s.split(s.getMaxStackSize());
            if (!p.getInventory().add(part)) p.drop(part, false);
        }
    }

    private void effect(StationContext c, String id, String node, CompoundTag data) {
        c.effect(StirAndCharm.id(id), node, data);
    }

    /**
     * Sends the "refused" effect to the surface node, carrying a one-item copy of the stack when
     * one is given.
     */
    private void refuse(StationContext c, ItemStack stack) {
        CompoundTag data = new CompoundTag();
        if (!stack.isEmpty()) data.put("stack", stack.copyWithCount(1).saveOptional(c.level().registryAccess()));
        effect(c, "refused", "surface", data);
    }

    /**
     * Parks one carried stickable item on the board as its knife. This is only allowed while the
     * board has no layers, no pending cut and no knife.
     */
    private void carve(StationContext c, Player p) {
        ItemStack s = p.inventoryMenu.getCarried();
        if (!BoardTools.canStick(s) || !board.isEmpty() || board.isCutting() || board.hasKnife()) return;
        board.setKnife(s.split(1));
        consumed(p, -1, s);
        sound(c, SoundEvents.AXE_STRIP, 0.8F);
    }

    /**
     * The branches run in order: a pending cut first, then existing layers, then an empty board,
     * where cutting takes priority over starting an assembly.
     */
    private void place(StationContext c, Player p, CompoundTag tag) {
        int from = tag.contains("from") ? tag.getInt("from") : -1;
        ItemStack s = source(p, from);
        // Stickable items are left to the carve action.
        if (s.isEmpty() || BoardTools.canStick(s)) return;
        // Several branches below hand the parked knife back, so the action is refused up front
        // when the knife would not fit in the inventory.
        if (board.hasKnife() && !InventoryDelivery.fits(p, List.of(board.getKnife().copy()))) {
            refuse(c, s);
            return;
        }
        // "one" places a single item instead of as many as allowed.
        boolean one = tag.getBoolean("one");
        Level level = c.level();
        List<ItemStack> layers = layers();
        if (board.isCutting()) {
            ItemStack base = board.getPending();
            // On a pending cut, the same item tops up the queue, and a different item that forms
            // an assembly with it turns the cut stack into the bottom layer. Anything else is
            // refused.
            if (ItemStack.isSameItemSameComponents(base, s) || !BoardAssembly.fits(level, List.of(base.copyWithCount(1), s.copyWithCount(1)))) {
                if (ItemStack.isSameItemSameComponents(base, s)) {
                    // Example: with 10 pending and 12 held, 6 are added, making 16. At 16 nothing
                    // more is queued and nothing is consumed.
                    int n = Math.min(one ? 1 : s.getCount(), BATCH - base.getCount());
                    if (n > 0) {
                        ItemStack queued = base.copy();
                        queued.grow(n);
                        s.shrink(n);
                        board.startCut(queued);
                        consumed(p, from, s);
                        sound(c, SoundEvents.ITEM_PICKUP, 1.1F);
                    }
                    return;
                }
                refuse(c, s);
                return;
            }
            // The pending stack becomes the bottom layer, capped at BATCH, and any surplus goes
            // back to the player.
            int n = Math.min(base.getCount(), BATCH);
            ItemStack first = base.copyWithCount(n);
            if (base.getCount() > n) give(p, base.copyWithCount(base.getCount() - n));
            board.startCut(ItemStack.EMPTY);
            contents(List.of(first));
            layers = layers();
        }
        // Adding to existing layers: the refusal test places a single item on top of the current
        // layers.
        if (!layers.isEmpty()) {
            List<ItemStack> next = new ArrayList<>(layers);
            next.add(s.copyWithCount(1));
            if (!BoardAssembly.fits(level, next)) {
                refuse(c, s);
                return;
            }
            int batch = layers.get(0).getCount();
            // A new layer takes as many items as the bottom layer holds, so each round gets one of
            // each. Example: bottom layer 4, holding 10: 4 are placed, or 1 with "one".
            int n = Math.min(one ? 1 : s.getCount(), Math.max(1, batch));
            if (n <= 0) return;
            // The knife is returned before the layer goes down.
            if (board.hasKnife()) give(p, board.takeKnife());
            ItemStack placed = s.split(n);
            consumed(p, from, s);
            board.addItem(placed);
            placed(c, placed, board.getItems().size() - 1);
            sound(c, SoundEvents.ITEM_PICKUP, 1.1F);
            finishIfWanted(c, p);
            return;
        }
        // Both checks use the stack as held, on an empty board.
        boolean startAssembly = BoardAssembly.fits(level, List.of(s.copyWithCount(1)));
        boolean cuttable = BoardRecipes.cut(level, s).isPresent();
        // When an item can both be cut and start an assembly, cutting wins because this branch
        // comes first.
        if (cuttable) {
            ((BoardSelection) board).handily$recipe(null);
            if (board.hasKnife()) give(p, board.takeKnife());
            int n = Math.min(one ? 1 : s.getCount(), BATCH);
            board.startCut(s.split(n));
            consumed(p, from, s);
            // Builds a plan for the newly pending stack.
            restart(c);
            sound(c, SoundEvents.ITEM_PICKUP, 1.05F);
            return;
        }
        // Starting a new assembly clears any dish selected from the book.
        if (startAssembly) {
            ((BoardSelection) board).handily$recipe(null);
            if (board.hasKnife()) give(p, board.takeKnife());
            int n = Math.min(one ? 1 : s.getCount(), BATCH);
            ItemStack placed = s.split(n);
            consumed(p, from, s);
            board.addItem(placed);
            placed(c, placed, board.getItems().size() - 1);
            sound(c, SoundEvents.ITEM_PICKUP, 1.1F);
            finishIfWanted(c, p);
            return;
        }
        refuse(c, s);
    }

    /**
     * Assembles a full batch automatically when the layers already form a complete dish, provided
     * that dish is the one chosen in the book or no further layer could be added.
     */
    private void finishIfWanted(StationContext c, Player p) {
        List<ItemStack> layers = layers();
        if (layers.isEmpty()) return;
        Optional<BoardAssembly.Dish> complete = BoardAssembly.complete(c.level(), layers);
        if (complete.isEmpty()) return;
        ResourceLocation selected = ((BoardSelection) board).handily$recipe();
        // A null selection never counts as wanted, so then only the canGrow check decides.
        boolean wanted = selected != null && selected.equals(complete.get().holder().id());
        if (wanted || !BoardAssembly.canGrow(c.level(), layers)) assemble(c, p);
    }

    /**
     * Sends the "placed" effect with a one-item copy and the layer index, which is the top index
     * when called after addItem.
     */
    private void placed(StationContext c, ItemStack stack, int index) {
        CompoundTag tag = new CompoundTag();
        tag.put("stack", stack.copyWithCount(1).saveOptional(c.level().registryAccess()));
        tag.putInt("index", index);
        effect(c, "placed", "surface", tag);
    }

    private void received(StationContext c, ItemStack stack) {
        CompoundTag tag = new CompoundTag();
        tag.put("stack", stack.copyWithCount(1).saveOptional(c.level().registryAccess()));
        effect(c, "received", "surface", tag);
    }

    /**
     * Takes back one thing per action: the top layer if there are layers, else the pending cut
     * stack, else the knife.
     */
    private void take(StationContext c, Player p) {
        List<ItemStack> layers = layers();
        if (!layers.isEmpty()) {
            List<ItemStack> items = new ArrayList<>(board.getItems());
            // Scanning from the end picks the top layer first.
            for (int i = items.size() - 1; i >= 0; i--) {
                ItemStack stack = items.get(i);
                if (stack.isEmpty()) continue;
                // Refuses and leaves the board unchanged when the layer would not fit into the
                // inventory in full.
                if (!InventoryDelivery.fits(p, List.of(stack))) {
                    refuse(c, stack);
                    return;
                }
                // The layer leaves the board before it is given, so it cannot be handed out twice.
                items.remove(i);
                contents(items);
                DeliveryPresentation.before(c, p, List.of(stack), 0.3F);
                give(p, stack.copy());
                received(c, stack);
                sound(c, SoundEvents.ITEM_PICKUP, .85F);
                return;
            }
        }
        if (board.isCutting()) {
            ItemStack s = board.getPending().copy();
            if (!InventoryDelivery.fits(p, List.of(s))) {
                refuse(c, s);
                return;
            }
            board.startCut(ItemStack.EMPTY);
            DeliveryPresentation.before(c, p, List.of(s), 0.3F);
            give(p, s);
            received(c, s);
            // The pending stack is now empty, so restart drops the plan and writes an empty cut
            // tag.
            restart(c);
        } else if (board.hasKnife()) {
            if (!InventoryDelivery.fits(p, List.of(board.getKnife()))) {
                refuse(c, board.getKnife());
                return;
            }
            give(p, board.takeKnife());
        }
        // Reached on every path that did not return early, including when there was nothing to
        // take.
        sound(c, SoundEvents.ITEM_PICKUP, .85F);
    }

    /**
     * slot is -2 for the board's knife, -1 for the carried stack, otherwise an inventory index.
     * stack is the live stack from that place.
     */
    private record Tool(int slot, ItemStack stack) {}

    /**
     * Search order: the parked knife, then the carried stack, then the selected hotbar slot, then
     * every inventory slot by index. Returns null when nothing can cut the pending item.
     */
    private Tool tool(StationContext c, Player p) {
        ItemStack input = board.getPending();
        if (board.hasKnife() && BoardTools.supports(board.getKnife(), input)) return new Tool(-2, board.getKnife());
        if (BoardTools.supports(p.inventoryMenu.getCarried(), input)) return new Tool(-1, p.inventoryMenu.getCarried());
        int selected = p.getInventory().selected;
        if (BoardTools.supports(p.getInventory().getItem(selected), input))
            return new Tool(selected, p.getInventory().getItem(selected));
        for (int i = 0; i < p.getInventory().getContainerSize(); i++)
            if (BoardTools.supports(p.getInventory().getItem(i), input))
                return new Tool(i, p.getInventory().getItem(i));
        return null;
    }

    /**
     * Each accepted chop advances one mark. The last mark runs the board's chop routine over the
     * whole pending stack.
     */
    private void chop(StationContext c, Player p, CompoundTag data) {
        long now = c.level().getGameTime();
        // Ignored silently, without a refusal effect, when nothing is being cut, there is no plan,
        // or the last chop was under CHOP_GAP ticks ago. Example: last chop at 100, a click at 103
        // is dropped and one at 104 is accepted.
        if (!board.isCutting() || plan == null || (lastChop != Long.MIN_VALUE && now - lastChop < CHOP_GAP)) return;
        int mark = data.getInt("mark");
        float at = data.getFloat("at");
        // The mark must equal current progress, so repeated or stale clicks are refused. "at" must
        // be finite, within [0, 16] and within 0.01 of z; x must be within [1, 11] and z within
        // [3, 13]; x and z must both be present.
        if (mark != marks || !Float.isFinite(at) || at < 0 || at > 16 || !Float.isFinite(data.getFloat("x")) || !Float.isFinite(data.getFloat("z")) || !data.contains("x") || !data.contains("z") || Math.abs(at - data.getFloat("z")) > .01F || data.getFloat("x") < 1 || data.getFloat("x") > 11 || data.getFloat("z") < 3 || data.getFloat("z") > 13) {
            refuse(c, ItemStack.EMPTY);
            return;
        }
        Tool tool = tool(c, p);
        if (tool == null) {
            refuse(c, ItemStack.EMPTY);
            return;
        }
        // One-item copy of the tool taken before chopping, used only for the effect data.
        ItemStack usedTool = tool.stack.copyWithCount(1);
        Optional<RecipeHolder<CuttingBoardRecipe>> recipe = BoardRecipes.cut(c.level(), board.getPending());
        // Refused unless the outputs for the whole queue fit, capped at BATCH. Example: 2 results
        // per cut with 10 pending checks room for 20 results plus byproducts times 10.
        if (recipe.isEmpty() || !InventoryDelivery.fits(p, multiplied(outputs(recipe.get().value()), board.getPending().getCount()))) {
            refuse(c, ItemStack.EMPTY);
            return;
        }
        // The spot and angle belong to the mark being cut, so they are read before marks advances.
        float spot = plan.spot(marks);
        float angle = plan.angle(marks);
        // lastChop and marks change only after every check has passed.
        lastChop = now;
        marks++;
        // An intermediate mark only saves progress and sends "chopped" with done false.
        if (marks < plan.marks()) {
            saveCuts(c);
            CompoundTag tag = new CompoundTag();
            // Index of the mark just cut.
            tag.putInt("mark", marks - 1);
            tag.putFloat("spot", spot);
            tag.putFloat("angle", angle);
            tag.putBoolean("done", false);
            cutActor(c, p, data, tag, usedTool);
            effect(c, "chopped", "item", tag);
            sound(c, SoundEvents.WOOD_HIT, 1.2F);
            return;
        }
        // A borrowed tool is put on the board as its knife for the loop. The parked knife is kept
        // here and restored afterwards.
        ItemStack parked = board.getKnife();
        if (tool.slot != -2) board.setKnife(tool.stack.copy());
        // Chop count the board requires for this tool and recipe.
        int required = CuttingBoardBlockEntity.requiredChops(tool.stack, recipe.get().value());
        int done = 0;
        List<ItemStack> delivered = new ArrayList<>();
        // The thread-locals must be set before chopPending so the output handler collects into
        // delivered. The finally block clears them even if chopping throws.
        CAPTURE.set(c);
        COOK.set(p);
        DELIVERED.set(delivered);
        try {
            // Ends after BATCH rounds, when the pending stack runs out, when the knife is gone, or
            // when one more round of outputs would not fit. Before each chopPending call, the
            // board's pending chop count is set to one below required.
            while (done < BATCH && board.isCutting() && !board.getKnife().isEmpty() && InventoryDelivery.fits(p, outputs(recipe.get().value()))) {
                ((ChopState) board).handily$pendingChops(Math.max(0, required - 1));
                board.chopPending(c.level());
                done++;
            }
        } finally {
            CAPTURE.remove();
            COOK.remove();
            DELIVERED.remove();
            // The borrowed tool, in whatever state the board left it, goes back to its source
            // slot, and the parked knife returns to the board.
            if (tool.slot != -2) {
                ItemStack used = board.takeKnife();
                if (tool.slot == -1) p.inventoryMenu.setCarried(used);
                else p.getInventory().setItem(tool.slot, used);
                board.setKnife(parked);
            }
        }
        // No round ran. restart reloads the progress saved at the previous mark, because marks was
        // incremented but not saved: a 5-mark plan returns to 4 completed marks, and the final
        // chop can be tried again.
        if (done == 0) {
            refuse(c, ItemStack.EMPTY);
            restart(c);
            return;
        }
        // Outputs reach the player only after the presentation call.
        DeliveryPresentation.before(c, p, delivered, 0.3F);
        InventoryDelivery.give(p, delivered);
        CompoundTag tag = new CompoundTag();
        // The final effect reports the full mark count and done true.
        tag.putInt("mark", plan.marks());
        tag.putFloat("spot", spot);
        tag.putFloat("angle", angle);
        tag.putBoolean("done", true);
        cutActor(c, p, data, tag, usedTool);
        // count is the number of rounds chopped; stack is the recipe's result for one round.
        tag.putInt("count", done);
        tag.put("stack", recipe.get().value().getResult().saveOptional(c.level().registryAccess()));
        effect(c, "chopped", "item", tag);
        ((BoardSelection) board).handily$cuts(new CompoundTag());
        // The saved cuts were just cleared, so restart builds a fresh plan at mark 0 for anything
        // still pending instead of resuming the finished one.
        restart(c);
        sound(c, SoundEvents.ITEM_PICKUP, 1.2F);
    }

    /**
     * Copies the player, the tool and the already validated x and z into the effect tag.
     */
    private static void cutActor(StationContext c, Player p, CompoundTag input, CompoundTag effect, ItemStack tool) {
        effect.putUUID("player", p.getUUID());
        effect.put("tool", tool.saveOptional(c.level().registryAccess()));
        effect.putFloat("x", input.getFloat("x"));
        effect.putFloat("z", input.getFloat("z"));
        float yaw = input.getFloat("yaw");
        // A non-finite yaw is sent as 0.
        effect.putFloat("yaw", Float.isFinite(yaw) ? yaw : 0);
    }

    /**
     * Full-batch assembly, as used by finishIfWanted.
     */
    private void assemble(StationContext c, Player p) {
        assemble(c, p, BATCH);
    }

    /**
     * All changes go to planned, a copy of the player's inventory. The board, the carried stack
     * and the real inventory change only once every output is known to fit.
     */
    private void assemble(StationContext c, Player p, int limit) {
        // Assembly never runs while a cut is pending.
        if (board.isCutting()) return;
        List<ItemStack> layers = layers();
        if (layers.isEmpty()) return;
        ResourceLocation selected = ((BoardSelection) board).handily$recipe();
        // A dish picked in the book is preferred when previewing.
        BoardAssembly.Dish dish = BoardAssembly.preview(c.level(), layers, selected).orElse(null);
        if (dish == null) {
            refuse(c, ItemStack.EMPTY);
            return;
        }
        List<ItemStack> working = new ArrayList<>(layers);
        ItemStack[] planned = InventoryDelivery.copy(p);
        int vesselSlot = -2, cost = 0;
        // A dish that needs a finisher takes it from the carried stack first, else from the first
        // of the 36 planned slots that matches.
        if (BoardAssembly.ready(dish, layers)) {
            Ingredient finish = ((CuttingBoardAssemblyRecipe) dish.holder().value()).getFinisher().orElseThrow();
            ItemStack held = p.inventoryMenu.getCarried();
            if (!finish.test(held)) {
                for (int i = 0; i < 36; i++)
                    if (finish.test(planned[i])) {
                        vesselSlot = i;
                        break;
                    }
            } else vesselSlot = -1;
            // Still -2 means no finisher was found anywhere.
            if (vesselSlot == -2) {
                refuse(c, ItemStack.EMPTY);
                return;
            }
            ItemStack offered = vesselSlot == -1 ? held : planned[vesselSlot];
            // The carried count, when the carried stack is used, plus every planned stack matching
            // the offered finisher.
            int available = vesselSlot == -1 ? held.getCount() : 0;
            for (ItemStack stack : planned)
                if (ItemStack.isSameItemSameComponents(stack, offered)) available += stack.getCount();
            // Rounds are limited by the batch limit, the finishers on hand and the smallest layer.
            // Example: layers of 4 and 3 with 5 bowls and limit 16 give cost 3.
            cost = Math.min(limit, Math.min(available, layers.stream().mapToInt(ItemStack::getCount).min().orElse(0)));
            working.add(offered.copyWithCount(cost));
        }
        // make may run fewer rounds than cost.
        BoardAssembly.Made made = BoardAssembly.make(dish, working, c.level(), limit);
        // Zero rounds means nothing was made, and nothing has been changed yet.
        if (made.rounds() == 0) {
            refuse(c, ItemStack.EMPTY);
            return;
        }
        int heldCost = 0;
        // Exactly rounds finishers are deducted: from the carried stack first (applied later as
        // heldCost), then from matching planned stacks in slot order.
        if (cost > 0) {
            ItemStack offered = working.getLast();
            int remaining = made.rounds();
            if (vesselSlot == -1) {
                heldCost = Math.min(remaining, p.inventoryMenu.getCarried().getCount());
                remaining -= heldCost;
            }
            // Matching stacks anywhere in planned are used, not only the one at vesselSlot.
            for (ItemStack stack : planned) {
                if (remaining <= 0) break;
                if (!ItemStack.isSameItemSameComponents(stack, offered)) continue;
                int used = Math.min(remaining, stack.getCount());
                stack.shrink(used);
                remaining -= used;
            }
        }
        List<ItemStack> returned = new ArrayList<>(made.remaining());
        // Only rounds finishers were deducted from planned. When cost exceeded rounds, the last
        // remaining entry, which matches the finisher appended last to working, is dropped rather
        // than given back again.
        if (cost > made.rounds()) returned.removeLast();
        List<ItemStack> delivered = new ArrayList<>();
        delivered.addAll(made.dishes());
        delivered.addAll(made.leftovers());
        delivered.addAll(returned);
        // If any output cannot be placed, the whole assembly is refused. planned is simply
        // discarded, and the carried stack is untouched because heldCost is applied after this
        // loop.
        for (ItemStack out : delivered) if (!InventoryDelivery.insert(planned, out)) {
            refuse(c, ItemStack.EMPTY);
            return;
        }
        if (heldCost > 0) {
            ItemStack held = p.inventoryMenu.getCarried();
            held.shrink(heldCost);
            p.inventoryMenu.setCarried(held.isEmpty() ? ItemStack.EMPTY : held);
        }
        // Presentation uses a different pitch value (1.45) than the other deliveries.
        DeliveryPresentation.before(c, p, delivered, 1.45F);
        // The board is cleared entirely; unused layer items reach the player through
        // made.remaining.
        contents(List.of());
        // Writes the planned inventory, with its outputs and deductions, back to the player.
        InventoryDelivery.commit(p, planned);
        // Each dish triggers its crafted hooks for its full count.
        for (ItemStack result : made.dishes()) result.onCraftedBy(c.level(), p, result.getCount());
        CompoundTag tag = new CompoundTag();
        tag.putString("finish", dish.finish().name());
        ListTag from = new ListTag();
        // One single-item copy per layer, bottom first, for the "assembled" effect.
        layers.forEach(layer -> from.add(layer.copyWithCount(1).saveOptional(c.level().registryAccess())));
        tag.put("layers", from);
        if (!made.dishes().isEmpty())
            tag.put("dish", made.dishes().get(0).saveOptional(c.level().registryAccess()));
        effect(c, "assembled", "surface", tag);
        ((BoardSelection) board).handily$recipe(null);
        // The book selection was cleared just above, so the next assembly starts without a
        // preferred dish.
        sound(c, SoundEvents.ITEM_PICKUP, 1.2F);
    }

    /**
     * Fills the board from the player's inventory for a recipe picked in the book.
     */
    private void fill(StationContext c, Player p, CompoundTag data) {
        // Does nothing while the BOOK setting is off.
        if (!Settings.BOOK.get())
            return;
        // A malformed id parses to null and matches no recipe.
        ResourceLocation id = ResourceLocation.tryParse(data.getString("recipe"));
        Optional<RecipeHolder<?>> holder = BoardRecipes.all(c.level()).stream().filter(h -> h.id().equals(id)).findFirst();
        if (holder.isEmpty())
            return;
        boolean cut = holder.get().value() instanceof CuttingBoardRecipe;
        // Never fills while a cut is pending.
        if (board.isCutting())
            return;
        // Cutting recipes need a bare board; assembly recipes may add to existing layers.
        if (cut && !board.isEmpty())
            return;
        // The transfer is planned against the inventory and the board's current items. On failure,
        // a translated message appears in the player's action bar.
        Optional<RecipeTransfer.Plan> transfer = BoardRecipes.plan(p.getInventory(), board.getItems(), holder.get().value());
        if (transfer.isEmpty()) {
            p.displayClientMessage(Component.translatable("handson_farm_charm.fill_failed"), true);
            return;
        }
        // The moved items land in a 9-slot temporary container first.
        SimpleContainer temp = new SimpleContainer(9);
        transfer.get().commit(p.getInventory(), temp);
        ((BoardSelection) board).handily$recipe(cut ? null : holder.get().id());
        // Filling returns the parked knife, as placing does.
        if (board.hasKnife())
            give(p, board.takeKnife());
        // For a cutting recipe, slot 0 of the temporary container holds the stack to cut.
        if (cut) {
            ItemStack input = temp.getItem(0);
            // "batch" tops the input up to BATCH from matching inventory stacks in slot order.
            // Example: input 1 and a slot with 20 takes 15, leaving 5.
            if (data.getBoolean("batch"))
                for (int i = 0; i < 36 && input.getCount() < BATCH; i++) {
                    ItemStack next = p.getInventory().getItem(i);
                    if (ItemStack.isSameItemSameComponents(input, next)) {
                        int n = Math.min(next.getCount(), BATCH - input.getCount());
                        input.grow(n);
                        next.shrink(n);
                    }
                }
            // The whole input becomes the pending stack, and restart gives it a fresh plan.
            board.startCut(input);
            restart(c);
        } else {
            List<ItemStack> list = new ArrayList<>();
            for (int i = 0; i < 9; i++)
                if (!temp.getItem(i).isEmpty())
                    list.add(temp.getItem(i));
            // The board's layers are replaced by the temporary container's non-empty stacks in
            // slot order.
            contents(list);
            // The dish was stored as the selection, so a complete fill is assembled at once.
            finishIfWanted(c, p);
        }
        sound(c, SoundEvents.ITEM_PICKUP, 1.1F);
    }

    /**
     * The recipe's result first, then its byproducts.
     */
    private List<ItemStack> outputs(CuttingBoardRecipe r) {
        List<ItemStack> list = new ArrayList<>();
        list.add(r.getResult());
        list.addAll(r.getByproducts());
        return list;
    }

    /**
     * Scales each output by min(BATCH, n). Example: a result of 2 with n = 20 becomes 32.
     */
    private static List<ItemStack> multiplied(List<ItemStack> outputs, int n) {
        return outputs.stream().map(s -> s.copyWithCount(s.getCount() * Math.min(BATCH, n))).toList();
    }

    private boolean room(StationContext c, List<ItemStack> outputs) {
        SimpleContainer container = new SimpleContainer(8);
        for (int i = 0; i < 8; i++) container.setItem(i, c.state().getItem(SlotRef.of("result", i)).copy());
        for (ItemStack out : outputs) if (!container.addItem(out.copy()).isEmpty()) return false;
        return true;
    }

    /**
     * Runs on every station tick, and also after each action and on open.
     */
    @Override
    public void tick(StationContext c) {
        // Every 20 game ticks, results move into the inventory of every current user.
        if (c.level().getGameTime() % 20 == 0) for (Player player : c.users()) migrate(c, player);
        ItemStack pending = board.getPending();
        // Catches pending changes made outside the actions, such as writes through the "pending"
        // slot.
        if (!ItemStack.isSameItemSameComponents(pending, cutting)) restart(c);
        // Without a plan, required is 1 and marks is 0, so progress reads 0.
        int required = plan == null ? 1 : plan.marks();
        // Example: 2 marks done on a 5-mark plan gives 0.4.
        c.state().setControl("progress", (float) marks / Math.max(1, required));
        c.state().setControl("chops", marks);
        c.state().setControl("required", Math.max(1, required));
        CompoundTag data = c.state().data();
        ResourceLocation recipeId = ((BoardSelection) board).handily$recipe();
        String selected = recipeId == null ? "" : recipeId.toString();
        Optional<BoardAssembly.Dish> preview = BoardAssembly.preview(c.level(), layers(), recipeId);
        // The dish id is published only when assign accepts the current layers, otherwise an empty
        // string.
        String dish = preview.filter(d -> BoardAssembly.assign(d, layers(), true) != null).map(d -> d.holder().id().toString()).orElse("");
        // A finish is ready only when the previewed dish is ready to receive its finisher.
        Optional<BoardAssembly.Dish> finishDish = preview.filter(d -> BoardAssembly.ready(d, layers()));
        boolean finishReady = finishDish.isPresent();
        // vessel is the registry id of the finisher's first item; it is empty when no finish is
        // ready or the ingredient lists no items.
        String vessel = finishDish.flatMap(d -> ((CuttingBoardAssemblyRecipe) d.holder().value()).getFinisher())
                .filter(i -> i.getItems().length > 0)
                .map(i -> BuiltInRegistries.ITEM.getKey(i.getItems()[0].getItem()).toString()).orElse("");
        // State is rewritten only when a published value differs, so unchanged ticks send nothing.
        // A missing "book" key forces the first write.
        boolean changed = data.getBoolean("finish_ready") != finishReady || !data.getString("vessel").equals(vessel) || !data.getString("selected_recipe").equals(selected) || !data.getString("dish").equals(dish) || !data.contains("book") || data.getBoolean("book") != Settings.BOOK.get() || data.getInt("marks") != marks || data.getInt("required") != required || data.getInt("style") != (plan == null ? -1 : plan.style().ordinal());
        if (changed) {
            data.putBoolean("finish_ready", finishReady);
            data.putString("vessel", vessel);
            // Lists every item the finisher accepts, empty when no finish is ready.
            var vessels = new ListTag();
            finishDish.flatMap(d -> ((CuttingBoardAssemblyRecipe) d.holder().value()).getFinisher()).ifPresent(f -> {
                for (ItemStack item : f.getItems()) vessels.add(StringTag.valueOf(BuiltInRegistries.ITEM.getKey(item.getItem()).toString()));
            });
            data.put("vessels", vessels);
            data.putString("selected_recipe", selected);
            data.putString("dish", dish);
            data.putBoolean("book", Settings.BOOK.get());
            data.putInt("marks", marks);
            data.putInt("required", required);
            data.putInt("style", plan == null ? -1 : plan.style().ordinal());
            // One spot and one angle per mark in plan order; both lists are empty without a plan.
            var spots = new ListTag();
            var angles = new ListTag();
            if (plan != null)
                for (int i = 0; i < plan.marks(); i++) {
                    spots.add(FloatTag.valueOf(plan.spot(i)));
                    angles.add(FloatTag.valueOf(plan.angle(i)));
                }
            data.put("spots", spots);
            data.put("angles", angles);
            // A single setData call publishes every changed field together.
            c.state().setData(data);
        }
    }
}
