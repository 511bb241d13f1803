package ru.obnevio.stirandcharm.client;

import com.pockyl.diegesis.api.client.DiegesisParticles;
import com.pockyl.diegesis.api.client.MeshShape;
import com.pockyl.diegesis.api.client.NodeView;
import com.pockyl.diegesis.api.client.StationBehavior;
import com.pockyl.diegesis.api.client.StationView;
import com.pockyl.diegesis.api.event.SceneEvent;
import com.pockyl.diegesis.api.scene.Visual;
import com.pockyl.diegesis.api.state.StationState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;

import ru.obnevio.stirandcharm.BoardCutPlan;
import ru.obnevio.stirandcharm.BoardTools;
import ru.obnevio.stirandcharm.StirAndCharm;

/**
 * Client side of the cutting board: draws the pending ingredient with its cut marks,
 * the knife following the cursor, the placed layers and the assembly flourish.
 */
final class BoardBehavior implements StationBehavior {
    /** Serving gesture for the assemble action. */
    private final ServingGesture serving = new ServingGesture("assemble", 2f);

    /** Recipe book painted on the book node. */
    private final RecipeBook book = new RecipeBook(new BoardCookbook());

    /** Mesh key last built per node; a node is rebuilt only when its key changes. */
    private final Map<String, String> meshes = new HashMap<>();
    private long lastClick;
    /** Knife position (in the scene coordinates) — follows the cursor. */
    private float knifeX = 6, knifeZ = 8, chopAge = 1;
    /** Item currently shown on the knife model. */
    private ItemStack shownKnife = ItemStack.EMPTY;
    /** Knife, position and yaw of the last chop made by another player. */
    private ItemStack observerKnife = ItemStack.EMPTY;
    private float observerAge = 1;
    private float observerX, observerZ, observerYaw;
    /** Keys the cut list and the marks shape were last built for. */
    private String cutsKey = "", marksKey = "";
    private java.util.List<ItemVoxels.Cut> cuts = java.util.List.of();
    private MeshShape marksShape;
    /**
     * -1 never matches a generation, so the first frame builds everything.
     */
    private int iconGeneration = -1;
    /** Inventory and carried-stack stamps; the book cache is invalidated when either changes. */
    private int invStamp = -1, carriedStamp;
    /** Deferred actions, run once the local clock reaches their time. */
    private final java.util.List<Step> steps = new java.util.ArrayList<>();
    private float clock, assembling;
    /** Time since the last chop; drives the cut phase of the food mesh. */
    private float partAge = 1;
    private ItemStack assemblyDish = ItemStack.EMPTY;
    /** Badge painted on the result node. */
    private ResultBadge result;

    /** An action scheduled on the local clock. */
    private record Step(float at, Runnable run) {}

    @Override
    public void onSceneReady(StationView view) {
        view.node("book_open").ifPresent(node -> node.setPainter(book));
        result = new ResultBadge(view, false);
        view.node("result").ifPresent(node -> node.setPainter(result));
        // Hide the dish until an assembly shows it.
        view.node("dish").ifPresent(node -> node.setVisible(false));
        // The clock restarts and pending steps are dropped, so no step from an earlier scene fires
        // here.
        this.clock = 0;
        steps.clear();
        assembling = 0;
        reset(view);
        ApproachCamera.open(view);
    }

    @Override
    public void onOpen(StationView view) {
        view.setInventoryFilter(null);
        ApproachCamera.open(view);
        book.opened(view);
        reset(view);
        // Opened by using an item that is not a knife: place the held item right away.
        var player = Minecraft.getInstance().player;
        // A knife in hand opens the board without placing anything.
        if (view.openedByUse() && player != null
                && !BoardTools.canStick(player.getMainHandItem())) {
            CompoundTag data = new CompoundTag();
            data.putInt("from", player.getInventory().selected);
            // Same "one" flag a left click sends at the place action below: not a single item.
            data.putBoolean("one", false);
            view.sendAction("place", data);
        }
    }

    @Override
    public void onClose(StationView view) {
        book.shut(view);
        // Dropping the steps also drops any flourish still in progress.
        steps.clear();
        assembling = 0;
        reset(view);
    }

    @Override
    public void onStateChanged(StationView view, StationState.Changes changes) {
        book.invalidate();
        if (result != null) result.refresh();
        // Resetting during the flourish would cut the animation short.
        if (assembling <= 0) reset(view);
    }

    @Override
    public void onEffect(StationView view, ResourceLocation effect, String ignoredKey, CompoundTag data) {
        ClientDelivery.effect(view, effect, data);
        if (effect.equals(StirAndCharm.id("chopped"))) {
            partAge = 0;
            // Another player's chop: replay their knife at their position.
            var me = Minecraft.getInstance().player;
            // Only other players' chops are replayed. The local swing is already started by
            // chop(). partAge above is reset for every chop, the player's own included.
            if (data.hasUUID("player") && me != null && !data.getUUID("player").equals(me.getUUID())) {
                observerKnife = ItemStack.parseOptional(view.level().registryAccess(),
                        data.getCompound("tool"));
                observerX = data.getFloat("x");
                observerZ = data.getFloat("z");
                observerYaw = data.getFloat("yaw");
                observerAge = 0;
            }
        }
        if (effect.equals(StirAndCharm.id("placed"))) {
            int at = data.getInt("index");
            // The layer flies in from the current cursor position.
            var from = view.cursorOn(9f).orElse(new org.joml.Vector3f(6, 9, 8));
            // The 0.08 s delay lets the placed layer's node take its new content first.
            after(0.08f, () -> view.node("layer_" + at).ifPresent(node -> {
                // Skip if an assembly started in the meantime.
                if (assembling > 0) return;
                var pos = node.definition().transform().pos();
                // Offsets the node by the cursor minus its defined position, so it starts under
                // the cursor 9 up, then hops back to its own place in 0.4 s.
                node.moveTo(from.x - pos.x(), 9f, from.z - pos.z(), 0);
                node.hopTo(0, 0, 0, 4, 0.4f);
            }));
        }
        // && binds tighter than ||, so this runs for every "received" effect but for "chopped"
        // only when "done" is set.
        if (effect.equals(StirAndCharm.id("received"))
                || effect.equals(StirAndCharm.id("chopped")) && data.getBoolean("done")) {
            ItemStack stack = ItemStack.parseOptional(view.level().registryAccess(), data.getCompound("stack"));
            // The arrived item hops up from below the board.
            view.node("arrival").ifPresent(node -> {
                display(node, stack, 4f);
                node.moveTo(-2, -5, 0, 0);
                node.hopTo(-2, 1, 6, 2, 0.3f);
                node.scaleTo(0.15f, 0.3f);
            });
            // Hidden when the 0.3 s hop ends.
            after(0.3f, () -> view.node("arrival").ifPresent(node -> node.setVisible(false)));
        }
        if (effect.equals(StirAndCharm.id("assembled"))) {
            ArrayList<ItemStack> layers = new ArrayList<>();
            ListTag list = data.getList("layers", Tag.TAG_COMPOUND);
            for (int i = 0; i < list.size(); i++) {
                ItemStack stack = ItemStack.parseOptional(
                        view.level().registryAccess(), list.getCompound(i));
                if (!stack.isEmpty()) layers.add(stack);
            }
            ItemStack dish = data.contains("dish")
                    ? ItemStack.parseOptional(view.level().registryAccess(), data.getCompound("dish"))
                    : ItemStack.EMPTY;
            assembled(view, data.getString("finish"), layers, dish);
        }
    }

    /** Invalidates the book cache when the inventory or the carried stack changes. */
    @Override
    public void tick(StationView view) {
        var player = Minecraft.getInstance().player;
        if (player == null) return;
        int times = player.getInventory().getTimesChanged();
        // The carried stack is tracked too: picking it up does not change the inventory counter.
        int carried = player.inventoryMenu.getCarried().hashCode();
        if (times != invStamp || carried != carriedStamp) {
            invStamp = times;
            carriedStamp = carried;
            book.invalidate();
        }
    }

    @Override
    public void frame(StationView view, float dt) {
        ClientDelivery.frame(view, dt);
        view.node("result").ifPresent(node -> {
            node.setVisible(view.isFocused() && result != null && result.hasMeal()
                    && assembling <= 0);
            node.setEnabled(false);
        });
        clock += dt;
        if (!steps.isEmpty()) {
            var due = new java.util.ArrayList<Step>();
            // Due steps are collected first, then removed, then run. A step that schedules another
            // through after() therefore never changes the list while it is being walked, and the
            // new step runs on a later frame at the earliest.
            for (Step step : steps) if (step.at() <= clock) due.add(step);
            steps.removeAll(due);
            due.forEach(step -> step.run().run());
        }
        // assembling holds the seconds left in the flourish; while it is above 0, layer and result
        // nodes are left alone.
        if (assembling > 0) assembling = Math.max(0, assembling - dt);
        // The result slot nodes stay hidden and disabled.
        ItemStack[] results = view.state().getItems("result");
        for (int i = 0; i < results.length; i++) {
            view.node("result_" + i).ifPresent(node -> {
                node.setVisible(false);
                node.setEnabled(false);
            });
        }
        chopAge += dt;
        partAge += dt;
        observerAge += dt;
        // When the item icons change generation, the cached meshes and keys are rebuilt.
        int generation = ItemVoxels.generation();
        if (generation != iconGeneration) {
            iconGeneration = generation;
            meshes.clear();
            cutsKey = "";
            marksKey = "";
        }
        ItemStack parked = view.state().getItems("knife")[0];
        ItemStack pending = view.state().getItems("pending")[0];
        boolean observing = observerAge < 0.19f && !observerKnife.isEmpty();
        // Another player's recent chop takes precedence over the local tool.
        ItemStack tool = observing ? observerKnife
                : view.isFocused() ? tool(view)
                : ItemStack.EMPTY;
        boolean knife = !tool.isEmpty();
        boolean focused = view.isFocused();
        // The knife is drawn only when it is likely to be used: aiming at the board or right after a chop.
        var player = Minecraft.getInstance().player;
        boolean overBoard = view.cursorOn(1.1f)
                .filter(hit -> hit.x >= 1 && hit.x <= 11 && hit.z >= 3 && hit.z <= 13)
                .isPresent();
        boolean drawingKnife = observing || focused && (overBoard || chopAge < 0.19f);
        // The carried stack is hidden only when the knife model stands in for it on a local chop
        // of the pending item.
        view.setCarriedHidden(focused && !observing && player != null && drawingKnife
                && !pending.isEmpty()
                && BoardTools.supports(player.inventoryMenu.getCarried(), pending));
        int chops = (int) view.state().getControl("chops");
        int total = pending.isEmpty() ? 1 : required(view);
        view.node("surface").ifPresent(node -> {
            node.setVisible(focused);
            node.setEnabled(focused);
        });
        view.node("mouth").ifPresent(node -> {
            node.setVisible(focused);
            node.setEnabled(focused);
        });
        // A parked knife with nothing pending is shown on the "carved" node.
        boolean carved = !parked.isEmpty() && pending.isEmpty();
        view.node("carved").ifPresent(node -> {
            node.setVisible(view.isInUse() && carved);
            if (carved) node.setVisual(Visual.ofItem(parked.getItem())
                    .withAnchor(new org.joml.Vector3f(8, 8, 8)));
        });
        // The spots and angles are part of the key, so any change from the server rebuilds the cut
        // list and the marks. Both caches share this key.
        String key = String.valueOf(pending.getItem()) + ':' + pending.getComponents().hashCode()
                + ':' + chops + ':' + total + ':' + String.valueOf(view.state().data().get("spots"))
                + ':' + String.valueOf(view.state().data().get("angles"));
        if (!key.equals(cutsKey)) {
            cutsKey = key;
            // The cuts already made, from the server's spots and angles.
            cuts = new java.util.ArrayList<>();
            // At most 32 cut marks are built, however many chops the state reports.
            for (int i = 0; i < Math.min(chops, 32); i++) {
                cuts.add(mark(view, pending, i));
            }
        }
        mesh(view, "food", pending, 8f, cuts, chops, total);
        ItemStack[] ingredients = view.state().getItems("ingredients");
        // During the flourish the layer nodes are animated by it.
        if (assembling <= 0) {
            // Nine layer slots, 0..8; the "ingredients" array must hold at least nine.
            for (int i = 0; i < 9; i++) {
                mesh(view, "layer_" + i, ingredients[i], 8f, java.util.List.of(), 0, 0);
                view.node("layer_" + i).ifPresent(node -> ContentFacing.turn(view, node));
            }
        }
        view.node("food").ifPresent(node -> ContentFacing.turn(view, node));
        ItemVoxels.Cut currentMark = mark(view, pending, chops);
        // The marks shape is rebuilt only when the key changes.
        if (!marksKey.equals(key)) {
            marksKey = key;
            marksShape = marks(pending, currentMark);
        }
        view.node("marks").ifPresent(node -> {
            node.setVisible(focused && !pending.isEmpty());
            if (marksShape != null) {
                // Translucent white lines over the food mesh.
                node.setShape(marksShape, net.minecraft.resources.ResourceLocation
                                .parse("minecraft:block/white_concrete"),
                        true);
                node.setTint(0xC0FFFFFF);
            }
            ContentFacing.turn(view, node);
        });
        // Knife target: the cursor over the board, snapped onto the next cut line when close to it.
        Optional<org.joml.Vector3f> cursor = view.cursorOn(1.1f);
        // Without a cursor on the board, the knife rests at x 6 on the board's near edge, z 3.
        float kx = 6f, kz = 3f;
        if (cursor.isPresent() && cursor.get().x >= 1 && cursor.get().x <= 11
                && cursor.get().z >= 3 && cursor.get().z <= 13) {
            org.joml.Vector3f point = new org.joml.Vector3f(cursor.get());
            if (!pending.isEmpty()) {
                // When something is pending, the food node must exist; otherwise orElseThrow fails
                // the frame. The same holds in chop().
                NodeView food = view.node("food").orElseThrow();
                // JOML's invert() works in place, so the scene matrix is copied first and the food
                // node's own matrix is left alone.
                org.joml.Vector3f local = new org.joml.Matrix4f(food.sceneMatrix()).invert()
                        .transformPosition(new org.joml.Vector3f(point));
                float distance = currentMark.distance(local.x, local.z);
                if (Math.abs(distance) < 1.2f) {
                    // Moves the point along the line's normal by its signed distance, which puts
                    // it exactly on the cut line. This assumes the normal has unit length.
                    local.x -= currentMark.normalX() * distance;
                    local.z -= currentMark.normalZ() * distance;
                    // Back from food-local space to scene space.
                    point = food.sceneMatrix().transformPosition(local);
                }
            }
            kx = point.x;
            kz = point.z;
        }
        // Exponential smoothing toward the target.
        float kf = 1f - (float) Math.exp(-Math.min(dt, 0.1f) * 25f);
        knifeX += (kx - knifeX) * kf;
        knifeZ += (kz - knifeZ) * kf;
        if (!ItemStack.matches(shownKnife, tool)) {
            // Copied so that later changes to the live stack still register as a change.
            shownKnife = tool.copy();
            view.node("knife_model").ifPresent(node -> {
                if (!tool.isEmpty()) {
                    node.setVisual(Visual.ofItem(tool.getItem())
                            .withAnchor(new org.joml.Vector3f(8, 8, 8)));
                }
            });
        }
        float age = observing ? observerAge : chopAge;
        // Down stroke in 0.05 s, back up over 0.14 s.
        float blade = age < 0.05f ? age / 0.05f
                : Math.max(0f, 1f - (age - 0.05f) / 0.14f);
        float dip = blade * 2.4f;
        float shownX = observing ? observerX : knifeX;
        float shownZ = observing ? observerZ : knifeZ;
        // The blade lines up with the next cut, or with the observed chop.
        float knifeYaw = observing ? observerYaw
                : ContentFacing.yaw(view) - (float) Math.toDegrees(currentMark.angle());
        view.node("knife_turn").ifPresent(node -> {
            // With an empty tool the previous model stays set, but the node is hidden here.
            node.setVisible(view.isInUse() && drawingKnife && knife && (observing || !pending.isEmpty()));
            // Offsets from x 6, z 8, and the blade is lowered from height 3 by up to 2.4 at the
            // bottom of the stroke.
            node.moveTo(shownX - 6f, 3f - dip, shownZ - 8f, 0);
            node.rotateTo(0, knifeYaw, 0, 0);
        });
        serving.frame(view, view.state().data().getBoolean("finish_ready"), assembling > 0);
        book.frame(view, dt);
    }

    /** The knife that a chop would use, or empty when there is nothing to cut. */
    private static ItemStack tool(StationView view) {
        ItemStack pending = view.state().getItems("pending")[0];
        ItemStack knife = view.state().getItems("knife")[0];
        if (pending.isEmpty()) return ItemStack.EMPTY;
        // While layers are placed there is no knife, so no chop can start.
        if (Arrays.stream(view.state().getItems("ingredients"))
                .anyMatch(stack -> !stack.isEmpty())) return ItemStack.EMPTY;
        if (BoardTools.supports(knife, pending)) return knife;
        // Otherwise the carried stack, then the main hand, then anywhere in the inventory.
        var player = Minecraft.getInstance().player;
        if (player == null) return ItemStack.EMPTY;
        ItemStack carried = player.inventoryMenu.getCarried();
        // A non-empty carried stack decides alone. If it cannot cut, the hand and inventory are
        // not searched.
        if (!carried.isEmpty()) {
            return BoardTools.supports(carried, pending) ? carried : ItemStack.EMPTY;
        }
        if (BoardTools.supports(player.getMainHandItem(), pending)) return player.getMainHandItem();
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            if (BoardTools.supports(player.getInventory().getItem(i), pending)) {
                return player.getInventory().getItem(i);
            }
        }
        return ItemStack.EMPTY;
    }

    private static int required(StationView view) {
        // At least 1, so the fallback spacing and totals never divide by zero.
        return Math.max(1, (int) view.state().getControl("required"));
    }

    /** One shape with the dashed line of the next cut, across the solid part of the item. */
    private static MeshShape marks(ItemStack food, ItemVoxels.Cut current) {
        if (food.isEmpty()) return null;
        MeshShape.Builder builder = MeshShape.builder();
        float[] span = ItemVoxels.icon(food)
                .map(icon -> icon.solidSpan(current.x(), current.z(), current.angle(), 8f))
                .orElse(new float[] { -3.5f, 3.5f });
        float ax = (float) Math.cos(current.angle()), az = (float) Math.sin(current.angle());
        // Half-width 0.07 along the normal, so each dash is 0.14 wide. It sits at height 0.72,
        // above the food mesh.
        float thicknessX = current.normalX() * 0.07f, thicknessZ = current.normalZ() * 0.07f;
        // Dashes are 0.55 long every 0.95, leaving 0.4 gaps. Over the fallback span -3.5..3.5 that
        // gives 8 dashes, and the last, starting at 3.15, is clipped to 0.35.
        for (float x = span[0]; x < span[1]; x += 0.95f) {
            float nextX = Math.min(span[1], x + 0.55f);
            float x0 = current.x() + ax * x, z0 = current.z() + az * x;
            float x1 = current.x() + ax * nextX, z1 = current.z() + az * nextX;
            builder.corner(x0 - thicknessX, 0.72f, z0 - thicknessZ, 0, 0, 0, 1, 0)
                    .corner(x0 + thicknessX, 0.72f, z0 + thicknessZ, 0, 1, 0, 1, 0)
                    .corner(x1 + thicknessX, 0.72f, z1 + thicknessZ, 1, 1, 0, 1, 0)
                    .corner(x1 - thicknessX, 0.72f, z1 - thicknessZ, 1, 0, 0, 1, 0);
        }
        return builder.build();
    }

    /** The cut line for the given chop index. */
    private static ItemVoxels.Cut mark(StationView view, ItemStack food, int chops) {
        // An empty item gets a zero cut at the origin.
        if (food.isEmpty()) return new ItemVoxels.Cut(0, 0, 0);
        var data = view.state().data();
        ListTag spots = data.getList("spots", Tag.TAG_FLOAT);
        ListTag angles = data.getList("angles", Tag.TAG_FLOAT);
        int style = data.getInt("style");
        // Spots and angles come from the server; missing ones fall back to even spacing without angle.
        float spot = chops < spots.size() ? spots.getFloat(chops)
                : (chops + 1f) / (Math.max(1, data.getInt("required")) + 1f);
        float angle = chops < angles.size() ? angles.getFloat(chops) : 0f;
        return line(food, style, spot, angle);
    }

    private static ItemVoxels.Cut line(ItemStack food, int style, float spot, float angle) {
        // Items without an icon use a square axis.
        ItemVoxels.Axis axis = ItemVoxels.icon(food)
                .map(icon -> icon.axis(8f)).orElse(ItemVoxels.Axis.square(3f));
        // style is stored as an ordinal, so the order of BoardCutPlan.Style must match what the
        // server writes.
        if (style == BoardCutPlan.Style.WEDGES.ordinal()) {
            // Wedges run through the centre at the given angle.
            return new ItemVoxels.Cut(axis.x(), axis.z(), ItemVoxels.Axis.normalized(angle));
        }
        float[] at = axis.at(spot);
        // Across cuts lean less on elongated items.
        float lean = style == BoardCutPlan.Style.ACROSS.ordinal()
                ? angle * (axis.elongation() >= 1.4f ? 0.35f : 0.85f) : 0f;
        return new ItemVoxels.Cut(at[0], at[1], ItemVoxels.Axis.normalized(axis.across() + lean));
    }

    /**
     * Shows an item on a node as a voxel mesh, or as the item model when it has no icon.
     * The geometry is rebuilt only when the key changes.
     */
    private void mesh(StationView view, String name, ItemStack stack,
            float size, java.util.List<ItemVoxels.Cut> cuts, int chops, int required) {
        view.node(name).ifPresent(node -> {
            node.setVisible(view.isInUse() && !stack.isEmpty());
            if (stack.isEmpty()) return;
            // The food mesh opens its cuts in phases after a chop.
            int phase = name.equals("food") ? Math.min(8, (int) (partAge / 0.22f * 8)) : 8;
            String key = String.valueOf(stack.getItem()) + ':'
                    + stack.getComponents().hashCode() + ':' + chops + ':' + required + ':'
                    + phase + '@' + ItemVoxels.generation();
            if (key.equals(meshes.get(name))) return;
            meshes.put(name, key);
            Optional<ItemVoxels.Icon> icon = ItemVoxels.icon(stack);
            if (icon.isPresent()) {
                node.scaleTo(1, 0);
                node.moveTo(0, 0, 0, 0);
                node.setShape(ItemVoxels.build(icon.get(), size, cuts, 0.55f * phase / 8f), icon.get().sprite(), true);
            } else {
                // No icon: fall back to the item model.
                node.setVisual(Visual.ofItem(stack.getItem())
                        .withAnchor(new org.joml.Vector3f(8, 8, 8)));
                node.scaleTo(0.4f, 0);
                node.moveTo(0, 3.2f, 0, 0);
            }
        });
    }

    @Override
    public void onEvent(StationView view, SceneEvent event) {
        // The serving gesture gets the event first and consumes it when it returns true.
        if (serving.event(view, event)) return;
        if (event instanceof SceneEvent.Click click) {
            if (click.node().equals("book_open")) {
                if (click.button() == 0) book.click(view);
                return;
            }
            if (!click.node().equals("surface") && !click.node().equals("mouth")) return;
            // A parked knife with nothing to cut: take it back.
            if (!view.state().getItems("knife")[0].isEmpty()
                    && view.state().getItems("pending")[0].isEmpty()) {
                view.sendAction("take", new CompoundTag());
                return;
            }
            boolean layered = Arrays.stream(view.state().getItems("ingredients"))
                    .anyMatch(stack -> !stack.isEmpty());
            if (layered) {
                // With layers placed, a left click assembles once a dish or finish is ready; otherwise take.
                boolean ready = !view.state().data().getString("dish").isEmpty()
                        || view.state().data().getBoolean("finish_ready");
                // Any button other than a left click with a dish or finish ready takes instead.
                view.sendAction(click.button() == 0 && ready ? "assemble" : "take",
                        new CompoundTag());
                return;
            }
            if (click.button() == 1) {
                view.sendAction("take", new CompoundTag());
                return;
            }
            if (click.button() != 0) return;
            if (!view.state().getItems("pending")[0].isEmpty()) {
                if (!tool(view).isEmpty()) chop(view);
                else view.sendAction("take", new CompoundTag());
            } else {
                // An empty board with no layers: a left click still sends assemble.
                view.sendAction("assemble", new CompoundTag());
            }
        }
    }

    @Override
    public boolean onItemClick(StationView view, String node, ItemStack carried, int button, boolean shift) {
        if (serving.item(view, node, carried, shift)) return true;
        if (node.equals("book_open")) {
            if (button == 0) book.click(view);
            return true;
        }
        // serve_area is accepted for item clicks only; onEvent ignores it.
        if (!node.equals("surface") && !node.equals("mouth") && !node.equals("serve_area")) return false;
        boolean empty = view.state().getItems("pending")[0].isEmpty()
                && Arrays.stream(view.state().getItems("ingredients")).allMatch(ItemStack::isEmpty);
        // The knife check comes before placement, so a knife is never sent as a layer from here.
        if (shift && empty && BoardTools.canStick(carried)) {
            // Shift-click with a knife on an empty board carves.
            view.sendAction("carve", new CompoundTag());
            return true;
        }
        if (BoardTools.canStick(carried)) {
            // A right click with a knife puts the carried knife away.
            if (button == 1) view.putAwayCarried();
            else if (!tool(view).isEmpty()) chop(view);
            else view.playSound(SoundEvents.WOOD_HIT, "surface", 0.4f, 1.2f);
            return true;
        }
        // Anything else is placed as a layer; a right click places a single item.
        CompoundTag data = new CompoundTag();
        data.putBoolean("one", button == 1);
        view.sendAction("place", data);
        return true;
    }

    /** Shift-click in the inventory places the item on the board; knives are left to the default handling. */
    @Override
    public boolean onInventoryShiftClick(StationView view, int menuSlot, ItemStack stack) {
        // Knives return false so the default shift-click moves them.
        if (BoardTools.canStick(stack)) return false;
        CompoundTag data = new CompoundTag();
        data.putInt("from", menuSlot);
        view.sendAction("place", data);
        return true;
    }

    private void chop(StationView view) {
        long now = System.nanoTime();
        // 200_000_000 ns is 0.2 s. A swing sooner than that after the previous one is dropped with
        // no sound.
        if (now - lastClick < 200_000_000L) return;
        Optional<org.joml.Vector3f> cursor = view.cursorOn(1.1f);
        if (cursor.isEmpty()) return;
        int mark = (int) view.state().getControl("chops");
        org.joml.Vector3f point = cursor.get();
        // The hit is checked against the next cut line in the food's local space.
        org.joml.Matrix4f pose = new org.joml.Matrix4f(
                view.node("food").orElseThrow().sceneMatrix());
        org.joml.Vector3f local = pose.invert().transformPosition(new org.joml.Vector3f(point));
        // The swing plays even on a miss.
        chopAge = 0;
        // The cooldown starts on every swing, a miss included, so the 0.2 s gate at the top also
        // limits misses.
        lastClick = now;
        // The swing counts only inside the board rectangle (x 1..11, z 3..13) and within 1.2
        // food-local units of the next cut line. This is the same 1.2 the knife snaps within, so a
        // snapped knife always passes.
        boolean accurate = point.x >= 1 && point.x <= 11
                && point.z >= 3 && point.z <= 13
                && Math.abs(mark(view, view.state().getItems("pending")[0], mark)
                        .distance(local.x, local.z)) <= 1.2f;
        if (!accurate) {
            view.playSound(SoundEvents.WOOD_HIT, "food", 0.3f, 1.5f);
            return;
        }
        CompoundTag data = new CompoundTag();
        data.putInt("mark", mark);
        data.putFloat("at", point.z);
        // Where the chop landed and the blade yaw, so other players can replay it.
        data.putFloat("x", point.x);
        data.putFloat("z", point.z);
        // Same yaw formula as the local knife in frame(), so observers see the blade turned as the
        // chopper saw it.
        data.putFloat("yaw", ContentFacing.yaw(view)
                - (float) Math.toDegrees(mark(view, view.state().getItems("pending")[0], mark).angle()));
        view.sendAction("chop", data);
    }

    private void after(float seconds, Runnable run) {
        // Negative delays are clamped, so such a step runs on the next frame.
        steps.add(new Step(clock + Math.max(0, seconds), run));
    }

    private void reset(StationView view) {
        meshes.clear();
        cutsKey = "";
        marksKey = "";
        marksShape = null;
        for (int i = 0; i < 9; i++) {
            view.node("layer_" + i).ifPresent(node -> {
                rest(node);
                node.setTint(0xFFFFFFFF);
                node.setVisible(false);
            });
        }
        view.node("dish").ifPresent(node -> {
            rest(node);
            node.setTint(0xFFFFFFFF);
            node.setVisible(false);
        });
        // The food node is reset too and stays hidden until the next frame shows it.
        view.node("food").ifPresent(node -> {
            rest(node);
            node.setVisible(false);
        });
        view.node("marks").ifPresent(node -> node.setVisible(false));
    }

    private static void rest(NodeView node) {
        node.scaleTo(1, 0);
        node.moveTo(0, 0, 0, 0);
        node.rotateTo(0, 0, 0, 0);
    }

    /** Shows a stack on a node; hides the node for an empty stack. */
    private static void display(NodeView node, ItemStack stack, float size) {
        if (stack.isEmpty()) {
            node.setVisible(false);
            return;
        }
        node.setTint(0xFFFFFFFF);
        Optional<ItemVoxels.Icon> icon = ItemVoxels.icon(stack);
        if (icon.isPresent()) {
            node.scaleTo(1, 0);
            node.moveTo(0, 0, 0, 0);
            node.setShape(ItemVoxels.build(icon.get(), size, java.util.List.of(), 0f),
                    icon.get().sprite(), true);
        } else {
            node.setVisual(Visual.ofItem(stack.getItem()).withAnchor(new org.joml.Vector3f(8, 8, 8)));
            node.scaleTo(0.4f, 0);
            node.moveTo(0, 3.2f, 0, 0);
        }
        node.setVisible(true);
    }

    private void assembled(StationView view, String finish,
            java.util.List<ItemStack> layers, ItemStack dish) {
        // 1.6 s outlasts the last scheduled step at 1.45, which sets assembling back to 0 itself.
        assembling = 1.6f;
        for (int i = 0; i < 9; i++) {
            Optional<NodeView> node = view.node("layer_" + i);
            if (node.isEmpty()) continue;
            ItemStack layer = i < layers.size() ? layers.get(i) : ItemStack.EMPTY;
            if (layer.isEmpty()) {
                node.get().setVisible(false);
                continue;
            }
            display(node.get(), layer, 8f);
            // Layers face the viewer; the motions below are relative to this angle.
            node.get().rotateTo(0, ContentFacing.yaw(view), 0, 0);
            final int index = i;
            // Layers hop in turn, styled by the finish.
            after(0.04f * i, () -> {
                float hop = switch (finish) {
                    case "TOSS" -> 2.5f;
                    case "SANDWICH" -> index == layers.size() - 1 ? 2.4f : 1.2f;
                    case "ROLL" -> 0.8f;
                    case "SKEWER" -> 1.8f;
                    case "KNEAD" -> 0.5f;
                    case "ARRANGE" -> 1.6f;
                    case "SHAPE" -> 1.2f;
                    case "FREEZE" -> 0.3f;
                    default -> 1.4f;
                };
                node.get().hopTo(0, 0, 0, hop, 0.22f);
                if (finish.equals("TOSS")) node.get().rotateTo(25, index % 2 == 0 ? 70 : -70, 15, 0.22f);
                else if (finish.equals("SANDWICH") && index == layers.size() - 1) node.get().rotateTo(-18, 0, 0, 0.22f);
                else if (finish.equals("ROLL")) {
                    // Alternating tilt along the roll.
                    node.get().rotateTo(0, index % 2 == 0 ? 18 : -18, 0, 0.22f);
                } else if (finish.equals("ARRANGE")) {
                    // Spread the layers apart.
                    node.get().moveTo((index % 2 == 0 ? -1 : 1) * 0.6f, 0,
                            (index / 2 % 2 == 0 ? -1 : 1) * 0.5f, 0.22f);
                } else if (finish.equals("SHAPE")) {
                    // Pull each layer back to its place.
                    node.get().moveTo(0, 0, 0, 0.22f);
                } else if (finish.equals("FREEZE")) {
                    // Icy tint.
                    node.get().setTint(0xFFDFF4FF);
                } else if (finish.equals("KNEAD")) node.get().scaleTo(0.85f, 0.18f);
            });
            // At 0.55 s each layer shrinks to 0.08 and sinks 0.03 per index (layer 8 goes to
            // -0.24). It is hidden at 0.85 s.
            after(0.55f, () -> {
                node.get().scaleTo(0.08f, 0.3f);
                node.get().moveTo(0, -0.03f * index, 0, 0.3f);
            });
            after(0.85f, () -> node.get().setVisible(false));
        }
        // The dish appears small at 0.68 s, after the layers have shrunk. It is grown and hopped
        // at 0.78 s.
        after(0.68f, () -> {
            Optional<NodeView> node = view.node("dish");
            if (node.isEmpty()) {
                return;
            }
            display(node.get(), dish, 8f);
            node.get().scaleTo(0.2f, 0);
            view.spawnParticles(
                    DiegesisParticles.DUST, new org.joml.Vector3f(6, 2.4f, 8),
                    new org.joml.Vector3f(0, 2.2f, 0), 2.5f, 12, 0xFFFFFFFF);
            view.spawnParticles(DiegesisParticles.GLINT, new org.joml.Vector3f(6, 2.6f, 8),
                    new org.joml.Vector3f(0, 1.6f, 0), 2.0f, 6, 0xFFFFE9A0);
            view.playSound(SoundEvents.ITEM_PICKUP, "surface", 0.7f, 1.1f);
        });
        after(0.78f, () -> view.node("dish").ifPresent(node -> {
            node.setVisible(true);
            node.scaleTo(1.0f, 0.18f);
            node.hopTo(0, 1.2f, 0, 2, 0.22f);
        }));
        // End of the flourish: hide the dish and restore the idle scene.
        after(1.45f, () -> {
            view.node("dish").ifPresent(node -> node.setVisible(false));
            reset(view);
            assembling = 0;
        });
    }

}
