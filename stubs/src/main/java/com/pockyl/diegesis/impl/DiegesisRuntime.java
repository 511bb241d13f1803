// Stand-in for the Diegesis station runtime (single player): server station instances, client views,
// and the command-level facade the start drives (use, click, press/release, cursor, shiftClick, tick, close, describe).
package com.pockyl.diegesis.impl;

import com.pockyl.diegesis.api.Diegesis;
import com.pockyl.diegesis.api.client.DiegesisClient;
import com.pockyl.diegesis.api.client.MenuAccess;
import com.pockyl.diegesis.api.event.SceneEvent;
import com.pockyl.diegesis.api.state.*;
import com.pockyl.diegesis.api.station.StationType;
import com.pockyl.diegesis.impl.client.ClientStation;
import com.pockyl.diegesis.impl.client.SceneNode;
import com.pockyl.diegesis.impl.client.focus.FocusController;
import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.RecordingBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.ItemRenderer;
import org.joml.Matrix4f;
import org.joml.Vector2f;
import org.joml.Vector3f;

public final class DiegesisRuntime {
  /** Seconds per game tick; one render frame is run per tick. */
  public static final float FRAME = 0.05f;

  private record Effect(BlockPos pos, ResourceLocation id, String node, CompoundTag data) {}

  private static final Map<BlockPos, StationInstance> INSTANCES = new LinkedHashMap<>();
  private static final Map<BlockPos, ClientStation> VIEWS = new LinkedHashMap<>();
  private static final List<Effect> EFFECTS = new ArrayList<>();
  private static Player serverPlayer, localPlayer;
  private static StationInstance open;
  private static ClientStation openView;
  private static String strokeNode, hovered;
  private static boolean strokeLatched;
  /** Ticks left that last their game time after an effect reached the open scene. */
  private static int clockedTicks;
  private static final Vector2f CURSOR = new Vector2f(8, 8);
  private static boolean flushing;
  /** What each painter of the open scene drew in the last frame, for describe(). */
  private static final Map<String, String> DREW = new LinkedHashMap<>();

  // ======================================================================= facade

  /** Right-click on a station block: openWhen on the client, then on the server; opens and focuses it. */
  public static boolean use(Player server, Player local, BlockPos pos) {
    BlockState clientState = local.level().getBlockState(pos);
    StationType type = Diegesis.stationFor(clientState).orElse(null);
    if (type == null || !type.mayOpen(local, pos, clientState)) return false;
    BlockState serverState = server.level().getBlockState(pos);
    if (Diegesis.stationFor(serverState).orElse(null) != type || !type.mayOpen(server, pos, serverState)) return false;
    if (open != null) close();
    serverPlayer = server;
    localPlayer = local;
    StationInstance inst = instance(server.level(), pos, type);
    if (type.menu() != null && !inst.bindMenu(server)) return false;
    inst.users.add(server);
    if (inst.logic != null) inst.logic.onOpen(inst, server);
    ClientStation view = view(local.level(), pos, type, inst);
    if (type.orientation() == StationType.Orientation.PLAYER) view.setFacing(towards(local, pos));
    view.setOpen(true, true, !local.getMainHandItem().isEmpty());
    open = inst;
    openView = view;
    strokeNode = null;
    hovered = null;
    view.log("open by use=" + view.openedByUse());
    flush();
    FocusController.get().focus(view);
    view.behavior().onOpen(view);
    flush();
    return true;
  }

  /** Leaves the open station. */
  public static void close() {
    if (open == null) return;
    StationInstance inst = open;
    ClientStation view = openView;
    if (inst.logic != null) inst.logic.onClose(inst, serverPlayer);
    inst.users.remove(serverPlayer);
    flush();
    view.behavior().onClose(view);
    view.setOpen(false, !inst.users.isEmpty(), false);
    view.setCarriedHidden(false);
    view.log("close");
    inst.unbindMenu();
    strokeNode = null;
    strokeLatched = false;
    clockedTicks = 0;
    open = null;
    openView = null;
    FocusController.get().unfocus();
    flush();
  }

  public static boolean isOpen() { return open != null; }
  public static ClientStation openView() { return openView; }

  /** Click on a scene node; with a carried stack the behaviour's onItemClick, else a Click event; then the default slot handling. */
  public static String click(String node, boolean right, boolean shift) {
    ClientStation view = openView;
    if (view == null) return "no station open";
    SceneNode n = view.nodeRaw(node);
    if (!n.isEnabled()) return "node " + node + " is disabled";
    hovered = node;
    int button = right ? 1 : 0;
    ItemStack carried = cursorMenu().getCarried();
    String result;
    // A shift-click holds shift on the keyboard too, where behaviours read it for plain clicks.
    boolean wasShift = net.minecraft.client.gui.screens.Screen.hasShiftDown();
    if (shift) net.minecraft.client.gui.screens.Screen.setShiftDown(true);
    try {
      boolean slot = !slotsFor(open.state, node).isEmpty();
      if (!carried.isEmpty() && view.behavior().onItemClick(view, node, carried, button, shift)) result = "handled by the scene";
      else if (!carried.isEmpty() && slot) result = place(node, right);
      else {
        // A node that holds no slot (fire, lid, a handle) gets the plain click, carried stack or not.
        view.behavior().onEvent(view, new SceneEvent.Click(node, button));
        flush();
        result = slot ? take(node, right, shift) : "clicked " + node;
      }
    } finally {
      net.minecraft.client.gui.screens.Screen.setShiftDown(wasShift);
    }
    flush();
    view.log("click " + node + (right ? " right" : "") + (shift ? " shift" : "") + ": " + result);
    return result;
  }

  /** Starts a stroke on a handle node (button 0). */
  public static void press(String node) {
    ClientStation view = openView;
    if (view == null || !view.nodeRaw(node).isEnabled()) return;
    hovered = node;
    strokeNode = node;
    strokeLatched = false;
    view.clearHoldRequest();
    view.behavior().onEvent(view, stroke(node, SceneEvent.Stroke.Phase.START));
    flush();
  }

  /** Ends the stroke; a holdStroke() during it keeps MOVE events coming until the next stroke ends. */
  public static void release(String node) {
    ClientStation view = openView;
    if (view == null || strokeNode == null) return;
    String name = strokeNode;
    view.behavior().onEvent(view, stroke(name, SceneEvent.Stroke.Phase.END));
    boolean hold = view.takeHoldRequest();
    strokeLatched = hold;
    if (!hold) strokeNode = null;
    flush();
  }

  /** Moves the pointer over the station (station space, pixels: 0..16, centre 8,8). */
  public static void cursor(float x, float z) {
    CURSOR.set(x, z);
    // The mouse follows: seen from above with north up, one station pixel is 12 GUI units from the window centre.
    net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
    double unit = 12 * mc.getWindow().getScreenWidth() / (double) mc.getWindow().getGuiScaledWidth();
    mc.mouseHandler.setPos(mc.getWindow().getScreenWidth() / 2.0 + (x - 8) * unit, mc.getWindow().getScreenHeight() / 2.0 + (z - 8) * unit);
  }

  /** Shift-click on a player inventory slot (0..35) while at the station. */
  public static String shiftClick(int slot) {
    ClientStation view = openView;
    if (view == null) return "no station open";
    Inventory inv = localPlayer.getInventory();
    ItemStack stack = inv.getItem(slot);
    if (stack.isEmpty()) return "slot " + slot + " is empty";
    String result;
    if (view.behavior().onInventoryShiftClick(view, slot, stack)) result = "handled by the scene";
    else {
      ItemStack moving = stack.copy();
      int moved = insert(moving, null);
      inv.setItem(slot, moving.isEmpty() ? ItemStack.EMPTY : moving);
      result = moved > 0 ? "moved " + moved : "nothing moved";
    }
    flush();
    view.log("shift " + slot + ": " + result);
    return result;
  }

  /** One game tick: station logic of stations in use, then client view ticks and one render frame. */
  public static void tick() {
    // A held button lasts its game time: each tick of a held stroke takes 50 ms, as behaviours time strokes by the clock;
    // so do the 20 ticks after an effect reached the open scene (a serving dip plays by the clock too).
    boolean clocked = strokeNode != null && !strokeLatched || clockedTicks > 0;
    if (clockedTicks > 0) clockedTicks--;
    if (clocked)
      for (long until = System.nanoTime() + 50_000_000L; System.nanoTime() < until; ) java.util.concurrent.locks.LockSupport.parkNanos(until - System.nanoTime());
    for (Iterator<Map.Entry<BlockPos, StationInstance>> it = INSTANCES.entrySet().iterator(); it.hasNext(); ) {
      StationInstance inst = it.next().getValue();
      if (!inst.valid()) {
        if (inst == open) close();
        it.remove();
        VIEWS.remove(inst.pos);
      }
    }
    for (StationInstance inst : List.copyOf(INSTANCES.values()))
      if (!inst.users.isEmpty() && inst.logic != null) inst.logic.tick(inst);
    flush();
    for (ClientStation view : List.copyOf(VIEWS.values())) view.behavior().tick(view);
    if (openView != null && strokeNode != null) openView.behavior().onEvent(openView, stroke(strokeNode, SceneEvent.Stroke.Phase.MOVE));
    flush();
    frame(FRAME);
  }

  /** One render frame of every view, then the camera. */
  public static void frame(float dt) {
    for (ClientStation view : List.copyOf(VIEWS.values())) {
      view.advance(dt);
      view.behavior().frame(view, dt);
      view.setHeldBlock(!view.isInUse() && view.behavior().holdsBlock(view));
    }
    FocusController.get().frame(dt);
    flush();
    paintFrame();
  }

  /** The frame's drawing of the open scene into a recording source; the draw records it left in the item renderer and the font are dropped again. */
  private static void paintFrame() {
    List<ItemRenderer.Drawn> items = Minecraft.getInstance().getItemRenderer().drawn();
    List<RecordingBufferSource.Text> texts = Minecraft.getInstance().font.drawn();
    int items0 = items.size(), texts0 = texts.size();
    paint(new com.mojang.blaze3d.vertex.PoseStack(), new RecordingBufferSource(), LightTexture.FULL_BRIGHT);
    items.subList(items0, items.size()).clear();
    texts.subList(texts0, texts.size()).clear();
  }

  /** Draws the open scene: every visible node's painter, in station space (pixels), at the node's scene matrix. Returns the count painted.
   *  Into a RecordingBufferSource, what each painter drew is kept for describe() (a painter's exception is kept there too). */
  public static int paint(com.mojang.blaze3d.vertex.PoseStack pose, net.minecraft.client.renderer.MultiBufferSource buffers, int light) {
    DREW.clear();
    if (openView == null) return 0;
    int painted = 0;
    List<ItemRenderer.Drawn> items = Minecraft.getInstance().getItemRenderer().drawn();
    RecordingBufferSource rec = buffers instanceof RecordingBufferSource r ? r : null;
    for (SceneNode node : List.copyOf(openView.nodes().values())) {
      if (!node.isVisible() || node.painter() == null) continue;
      int items0 = items.size();
      int texts0 = rec == null ? 0 : rec.texts().size(), cut0 = rec == null ? 0 : rec.vertices(RenderType.cutout()).size();
      pose.pushPose();
      pose.mulPose(node.sceneMatrix());
      Matrix4f toNode = new Matrix4f(pose.last().pose()).invert();
      Map<RenderType, Integer> sizes0 = new HashMap<>();
      if (rec != null) rec.byType().forEach((type, all) -> sizes0.put(type, all.size()));
      String drew;
      try {
        node.painter().paint(pose, buffers, light);
        drew = rec == null ? null : drew(items.subList(items0, items.size()), rec.texts().subList(texts0, rec.texts().size()),
            rec.vertices(RenderType.cutout()), cut0, toNode);
        // GUI sprites the painter drew (e.g. a book's page arrows), by name.
        List<String> sprites = new ArrayList<>();
        if (rec != null) rec.byType().forEach((type, all) -> {
          if (all.size() > sizes0.getOrDefault(type, 0) && type.texture() != null && type.texture().getPath().startsWith("textures/gui/sprites/"))
            sprites.add(type.texture().getPath().substring("textures/gui/sprites/".length()));
        });
        if (!sprites.isEmpty()) drew += " (sprites: " + String.join(", ", sprites) + ")";
      } catch (RuntimeException e) {
        drew = ": error " + e;
      }
      pose.popPose();
      if (drew != null) DREW.put(node.name(), drew);
      painted++;
    }
    return painted;
  }

  /**
   * What one painter drew: the items (by id, "faded" when drawn see-through) and the text lines, split by the side of
   * the node they lie on (x >= 0 is "left", as the book calls its pages).
   */
  private static String drew(List<ItemRenderer.Drawn> items, List<RecordingBufferSource.Text> texts,
                             List<RecordingBufferSource.Vertex> cutout, int vertex, Matrix4f toNode) {
    List<String> left = new ArrayList<>(), right = new ArrayList<>();
    for (ItemRenderer.Drawn d : items) {
      int alpha = 255;
      for (int end = Math.min(cutout.size(), vertex + d.vertices()); vertex < end; vertex++) alpha = Math.min(alpha, cutout.get(vertex).a);
      Vector3f at = toNode.transformPosition(d.pose().getTranslation(new Vector3f()));
      (at.x >= 0 ? left : right).add(BuiltInRegistries.ITEM.getKey(d.stack().getItem()) + (alpha < 255 ? " (faded)" : ""));
    }
    for (RecordingBufferSource.Text t : texts)
      (toNode.transformPosition(new Vector3f(t.at())).x >= 0 ? left : right).add('"' + t.text() + '"');
    if (left.isEmpty() && right.isEmpty()) return ": shapes only";
    return (left.isEmpty() ? "" : " left: " + String.join(", ", left)) + (right.isEmpty() ? "" : (left.isEmpty() ? "" : " |") + " right: " + String.join(", ", right));
  }

  /** Rebuilds every station's logic (as after a world reload); kept slot contents are read back. */
  public static void rebuild() {
    for (StationInstance inst : INSTANCES.values()) { inst.state.keep(); inst.buildLogic(); }
    flush();
  }

  /** Text for `show`: the open station's slots, controls, tanks and data, plus what its scene did since the last show. */
  public static String describe() {
    if (open == null) {
      StringBuilder b = new StringBuilder("station: none open");
      for (StationInstance i : INSTANCES.values()) b.append("\n  known: ").append(i.type.id()).append(" at ").append(posText(i.pos));
      return b.toString();
    }
    return describe(open, openView);
  }

  private static String describe(StationInstance inst, ClientStation view) {
    StringBuilder b = new StringBuilder();
    StationState st = inst.state;
    b.append("station: ").append(inst.type.id()).append(" at ").append(posText(inst.pos))
        .append(inst == open ? " (open)" : "").append(" facing ").append(view == null ? "?" : view.facing().getSerializedName());
    for (String group : st.groups()) {
      b.append("\n  ").append(group).append(":");
      ItemStack[] items = st.getItems(group);
      for (int i = 0; i < items.length; i++) b.append(i == 0 ? " " : ", ").append(stackText(items[i]));
    }
    if (!st.controls().isEmpty()) {
      b.append("\n  controls:");
      st.controls().forEach((k, v) -> b.append(' ').append(k).append('=').append(num(v)));
    }
    st.tanks().forEach((k, t) -> b.append("\n  tank ").append(k).append(": ")
        .append(t.isEmpty() ? "empty" : t.liquid() + " " + t.amount() + "/" + st.schema().tanks().get(k).capacity()));
    CompoundTag data = st.data();
    if (!data.isEmpty()) b.append("\n  data: ").append(data);
    if (inst.menu != null) b.append("\n  menu: ").append(inst.menu.getClass().getSimpleName());
    if (view != null) {
      if (view.isFocused()) {
        FocusController f = FocusController.get();
        b.append("\n  camera: ").append(vec(f.cameraPosition())).append(" -> ").append(vec(f.cameraTarget()));
      }
      if (view == openView) DREW.forEach((node, drew) -> b.append("\n  drew ").append(node).append(drew));
      Map<String, Integer> particles = view.drainParticles();
      if (!particles.isEmpty()) b.append("\n  particles: ").append(particles);
      for (String line : view.drainLog()) b.append("\n  > ").append(line);
    }
    return b.toString();
  }

  // ======================================================================= view and context hooks

  public static ClientStation view(BlockPos pos) { return VIEWS.get(pos); }

  public static String hovered(ClientStation view) { return view == openView ? hovered : null; }

  public static Optional<Vector2f> cursor(ClientStation view) { return view == openView ? Optional.of(new Vector2f(CURSOR)) : Optional.empty(); }

  public static MenuAccess menu(ClientStation view) {
    StationInstance inst = INSTANCES.get(view.pos());
    if (inst == null || inst.menu == null || view != openView) return null;
    return () -> inst.menu;
  }

  /** A view's sendAction: reaches the station logic on the server as the player working it. */
  public static void action(ClientStation view, String action, CompoundTag data) {
    StationInstance inst = INSTANCES.get(view.pos());
    view.log("action " + action + (data.isEmpty() ? "" : " " + data));
    if (inst == null || inst.logic == null || serverPlayer == null) return;
    inst.logic.onCustomAction(inst, serverPlayer, action, data);
    flush();
  }

  static void queueEffect(BlockPos pos, ResourceLocation id, String node, CompoundTag data) { EFFECTS.add(new Effect(pos, id, node, data)); }

  /** The menu holding the carried stack: a menu-bound station's open menu, else the player's inventory menu. */
  private static net.minecraft.world.inventory.AbstractContainerMenu cursorMenu() {
    return open != null && open.menu != null ? open.menu : localPlayer.inventoryMenu;
  }

  public static void putAwayCarried() {
    if (localPlayer == null) return;
    ItemStack carried = cursorMenu().getCarried();
    if (carried.isEmpty()) return;
    ItemStack left = carried.copy();
    localPlayer.getInventory().add(left);
    cursorMenu().setCarried(left.isEmpty() ? ItemStack.EMPTY : left);
  }

  /** Delivers state changes (onStateChanged) and then effects (onEffect) to the views. */
  public static void flush() {
    if (flushing) return;
    flushing = true;
    try {
      for (int round = 0; round < 16; round++) {
        boolean any = false;
        for (StationInstance inst : INSTANCES.values()) inst.state.keep();
        for (ClientStation view : List.copyOf(VIEWS.values())) {
          StationState.Snapshot now = view.state().snapshot();
          StationState.Changes changes = now.since(view.lastSeen);
          view.lastSeen = now;
          if (changes.any()) { any = true; view.behavior().onStateChanged(view, changes); }
        }
        List<Effect> effects = new ArrayList<>(EFFECTS);
        EFFECTS.clear();
        for (Effect e : effects) {
          ClientStation view = VIEWS.get(e.pos);
          if (view == null) continue;
          any = true;
          view.log("effect " + e.id + " at " + e.node + (e.data.isEmpty() ? "" : " " + e.data));
          view.behavior().onEffect(view, e.id, e.node, e.data);
          if (view == openView) clockedTicks = 20;
        }
        if (!any) break;
      }
    } finally {
      flushing = false;
    }
  }

  // ======================================================================= internals

  private static StationInstance instance(Level level, BlockPos pos, StationType type) {
    StationInstance inst = INSTANCES.get(pos);
    if (inst != null && (inst.type != type || inst.level != level || !inst.valid())) {
      INSTANCES.remove(pos);
      VIEWS.remove(pos);
      inst = null;
    }
    if (inst == null) {
      inst = new StationInstance(type, level, pos);
      INSTANCES.put(pos, inst);
    }
    return inst;
  }

  private static ClientStation view(Level level, BlockPos pos, StationType type, StationInstance inst) {
    ClientStation view = VIEWS.get(pos);
    if (view != null && view.type() == type && view.level() == level) return view;
    view = new ClientStation(type, level, pos, inst.state.clientSide(), blockFacing(level.getBlockState(pos)));
    view.attach(DiegesisClient.behaviorFor(type.id(), view));
    VIEWS.put(pos, view);
    view.behavior().onSceneReady(view);
    return view;
  }

  private static Direction blockFacing(BlockState state) {
    if (state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) return state.getValue(BlockStateProperties.HORIZONTAL_FACING);
    return Direction.NORTH;
  }

  private static Direction towards(Player player, BlockPos pos) {
    double dx = player.getX() - (pos.getX() + 0.5), dz = player.getZ() - (pos.getZ() + 0.5);
    if (dx * dx + dz * dz < 1e-6) return Direction.NORTH;
    return Math.abs(dx) > Math.abs(dz) ? (dx > 0 ? Direction.EAST : Direction.WEST) : (dz > 0 ? Direction.SOUTH : Direction.NORTH);
  }

  private static SceneEvent.Stroke stroke(String node, SceneEvent.Stroke.Phase phase) {
    return new SceneEvent.Stroke(node, 0, phase, new Vector3f(CURSOR.x, 0, CURSOR.y));
  }

  /** Slots a node names: ingredient_<i>, result_<i>, <group>_<i>, <group>, or mouth (all ingredients). */
  private static List<SlotRef> slotsFor(StationState st, String node) {
    List<SlotRef> out = new ArrayList<>();
    if (node.equals("mouth")) node = "ingredients";
    if (st.groups().contains(node)) {
      for (int i = 0; i < st.size(node); i++) out.add(SlotRef.of(node, i));
      return out;
    }
    int cut = node.lastIndexOf('_');
    if (cut > 0) {
      String prefix = node.substring(0, cut);
      String group = st.groups().contains(prefix + "s") ? prefix + "s" : st.groups().contains(prefix) ? prefix : null;
      try {
        int index = Integer.parseInt(node.substring(cut + 1));
        if (group != null && index >= 0 && index < st.size(group)) out.add(SlotRef.of(group, index));
      } catch (NumberFormatException ignored) {
      }
    }
    return out;
  }

  private static SlotRules rules(StationState st, String group) {
    StationSchema.Group g = st.schema().group(group);
    return g == null ? SlotRules.DEFAULT : g.rules();
  }

  /** How many of {@code stack} a player may put into {@code ref} now (rules, mayPlace, stacking). */
  private static int room(SlotRef ref, ItemStack stack) {
    StationState st = open.state;
    if (!rules(st, ref.group()).test(stack)) return 0;
    ItemStack old = st.getItem(ref);
    if (!old.isEmpty() && !ItemStack.isSameItemSameComponents(old, stack)) return 0;
    if (open.logic != null) {
      if (!open.logic.mayPlace(open, serverPlayer, ref, stack)) return 0;
    } else if (open.menu != null) {
      Slot slot = open.menuSlot(ref.group(), ref.index());
      if (slot == null || !slot.mayPlace(stack)) return 0;
    }
    int limit = Math.min(rules(st, ref.group()).maxStackSize(), stack.getMaxStackSize());
    return Math.max(0, limit - old.getCount());
  }

  private static void put(SlotRef ref, ItemStack stack, int n) {
    ItemStack old = open.state.getItem(ref);
    ItemStack next = old.isEmpty() ? stack.copyWithCount(n) : old.copyWithCount(old.getCount() + n);
    open.state.setItem(ref, next);
    if (open.logic != null) open.logic.onSlotChanged(open, ref);
  }

  private static String place(String node, boolean right) {
    List<SlotRef> slots = slotsFor(open.state, node);
    if (slots.isEmpty()) return "no slot at " + node;
    ItemStack carried = cursorMenu().getCarried();
    for (SlotRef ref : slots) {
      int n = Math.min(room(ref, carried), right ? 1 : carried.getCount());
      if (n <= 0) continue;
      ItemStack moving = carried.copy();
      carried.shrink(n);
      cursorMenu().setCarried(carried.isEmpty() ? ItemStack.EMPTY : carried);
      put(ref, moving, n);
      return "placed " + n + " into " + ref.group() + " " + ref.index();
    }
    return "refused";
  }

  private static String take(String node, boolean right, boolean shift) {
    List<SlotRef> slots = slotsFor(open.state, node);
    if (slots.isEmpty()) return "no slot at " + node;
    if (node.equals("mouth")) Collections.reverse(slots);
    for (SlotRef ref : slots) {
      ItemStack old = open.state.getItem(ref);
      if (old.isEmpty()) continue;
      if (open.logic != null) {
        if (!open.logic.mayTake(open, serverPlayer, ref)) return "may not take " + ref.group() + " " + ref.index();
      } else if (open.menu != null) {
        Slot slot = open.menuSlot(ref.group(), ref.index());
        if (slot == null || !slot.mayPickup(serverPlayer)) return "may not take " + ref.group() + " " + ref.index();
      }
      int n = right ? (old.getCount() + 1) / 2 : old.getCount();
      ItemStack taken = old.copyWithCount(n);
      if (shift) {
        ItemStack left = taken.copy();
        localPlayer.getInventory().add(left);
        n -= left.getCount();
        if (n <= 0) return "inventory full";
        taken = taken.copyWithCount(n);
      } else {
        cursorMenu().setCarried(taken.copy());
      }
      open.state.setItem(ref, old.getCount() - n <= 0 ? ItemStack.EMPTY : old.copyWithCount(old.getCount() - n));
      if (open.logic != null) {
        open.logic.onSlotChanged(open, ref);
        open.logic.onTaken(open, serverPlayer, ref, taken);
      }
      return "took " + n + " from " + ref.group() + " " + ref.index();
    }
    return "nothing to take";
  }

  /** Default shift-move into the station: groups in schema order, merging first, then empty slots. Returns the count moved. */
  private static int insert(ItemStack moving, String onlyGroup) {
    int moved = 0;
    StationState st = open.state;
    for (String group : st.groups()) {
      if (onlyGroup != null && !onlyGroup.equals(group)) continue;
      for (int pass = 0; pass < 2 && !moving.isEmpty(); pass++)
        for (int i = 0; i < st.size(group) && !moving.isEmpty(); i++) {
          SlotRef ref = SlotRef.of(group, i);
          if ((pass == 0) == st.getItem(ref).isEmpty()) continue;
          int n = Math.min(room(ref, moving), moving.getCount());
          if (n <= 0) continue;
          ItemStack copy = moving.copy();
          moving.shrink(n);
          put(ref, copy, n);
          moved += n;
        }
    }
    return moved;
  }

  public static String stackText(ItemStack stack) {
    if (stack == null || stack.isEmpty()) return "-";
    return stack.getCount() + " " + BuiltInRegistries.ITEM.getKey(stack.getItem());
  }

  private static String posText(BlockPos p) { return p.getX() + " " + p.getY() + " " + p.getZ(); }

  private static String num(float v) { return v == Math.rint(v) ? String.valueOf((int) v) : String.format(Locale.ROOT, "%.3f", v); }

  private static String vec(org.joml.Vector3fc v) { return String.format(Locale.ROOT, "(%.1f, %.1f, %.1f)", v.x(), v.y(), v.z()); }

  private DiegesisRuntime() {}
}
