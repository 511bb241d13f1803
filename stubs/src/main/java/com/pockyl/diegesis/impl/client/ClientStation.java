// Stand-in for Diegesis' client station: the StationView of one station block, with its scene nodes.
package com.pockyl.diegesis.impl.client;

import com.pockyl.diegesis.api.client.*;
import com.pockyl.diegesis.api.scene.CameraGlance;
import com.pockyl.diegesis.api.scene.CameraRig;
import com.pockyl.diegesis.api.state.StationState;
import com.pockyl.diegesis.api.station.StationType;
import com.pockyl.diegesis.impl.DiegesisRuntime;
import java.util.*;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.joml.Vector3f;
import org.joml.Vector3fc;

public final class ClientStation implements StationView {
  private final StationType type;
  private final Level level;
  private final BlockPos pos;
  private final StationState state;
  private final Map<String, SceneNode> nodes = new LinkedHashMap<>();
  private final Scene scene = Scene.standard();
  private final List<String> log = new ArrayList<>();
  private String lastKey;
  private int repeats;
  private final Map<String, Integer> particles = new TreeMap<>();
  private StationBehavior behavior;
  private Direction facing;
  private CameraRig rig;
  boolean focused, inUse, openedByUse, carriedHidden, holdRequested, heldBlock;
  private float age;
  private Predicate<ItemStack> inventoryFilter;
  public StationState.Snapshot lastSeen;

  public ClientStation(StationType type, Level level, BlockPos pos, StationState state, Direction facing) {
    this.type = type; this.level = level; this.pos = pos; this.state = state;
    setFacing(facing);
  }

  public void attach(StationBehavior behavior) { this.behavior = behavior; }
  public StationBehavior behavior() { return behavior; }
  public Scene scene() { return scene; }
  public CameraRig rig() { return rig; }

  public void setFacing(Direction facing) {
    this.facing = facing == null ? Direction.NORTH : facing;
    // Base shot in front of the station (station space, +z is the front), one glance per side.
    Vector3f base = new Vector3f(8, 24, 28), target = new Vector3f(8, 6, 8);
    Map<String, CameraGlance> glances = new HashMap<>();
    for (int side = 0; side < 4; side++) glances.put("approach_" + side, new CameraGlance(turn(base, side), new Vector3f(target)));
    this.rig = new CameraRig(base, target, glances);
  }

  private static Vector3f turn(Vector3f v, int quarters) {
    float dx = v.x - 8, dz = v.z - 8;
    for (int i = 0; i < quarters; i++) { float t = dx; dx = -dz; dz = t; }
    return new Vector3f(dx + 8, v.y, dz + 8);
  }

  // ---- runtime side
  public void setOpen(boolean focused, boolean inUse, boolean openedByUse) { this.focused = focused; this.inUse = inUse; this.openedByUse = openedByUse; }
  public void advance(float dt) { age += dt; }
  public boolean takeHoldRequest() { boolean h = holdRequested; holdRequested = false; return h; }
  public void clearHoldRequest() { holdRequested = false; }
  public String hovered() { return DiegesisRuntime.hovered(this); }
  public SceneNode nodeRaw(String name) { return nodes.computeIfAbsent(name, n -> new SceneNode(this, n)); }
  public Map<String, SceneNode> nodes() { return Collections.unmodifiableMap(nodes); }
  public void setHeldBlock(boolean held) { heldBlock = held; }
  /** Repeats in a row (the same line up to its data, e.g. a stir streamed every other tick) show once, with the last data and a count. */
  public void log(String line) {
    String key = line.indexOf('{') < 0 ? line : line.substring(0, line.indexOf('{'));
    if (!log.isEmpty() && key.equals(lastKey)) { log.set(log.size() - 1, line + " (" + ++repeats + " times)"); return; }
    lastKey = key;
    repeats = 1;
    log.add(line);
    if (log.size() > 200) log.remove(0);
  }
  public List<String> drainLog() { List<String> out = new ArrayList<>(log); log.clear(); lastKey = null; return out; }
  public Map<String, Integer> drainParticles() { Map<String, Integer> out = new TreeMap<>(particles); particles.clear(); return out; }

  // ---- StationView
  public StationState state() { return state; }
  public Level level() { return level; }
  public BlockPos pos() { return pos; }
  public Direction facing() { return facing; }
  public StationType type() { return type; }
  public Optional<NodeView> node(String name) { return Optional.of(nodeRaw(name)); }
  public boolean isFocused() { return focused; }
  public boolean isInUse() { return inUse; }
  public void sendAction(String action, CompoundTag data) { DiegesisRuntime.action(this, action, data == null ? new CompoundTag() : data.copy()); }
  public void holdStroke() { holdRequested = true; }
  public Optional<Vector3f> cursorOn(float height) { return DiegesisRuntime.cursor(this).map(c -> new Vector3f(c.x, height, c.y)); }

  public Optional<Vector3f> pointerOn(String node, float height) {
    Vector3f at = nodeRaw(node).stationPosition();
    return DiegesisRuntime.cursor(this).map(c -> new Vector3f(c.x - at.x, height - at.y, c.y - at.z));
  }

  public Vec3 toWorld(float x, float y, float z) {
    int quarters = Math.floorMod(facing.get2DDataValue() - Direction.NORTH.get2DDataValue(), 4);
    Vector3f t = turn(new Vector3f(x, y, z), quarters);
    return new Vec3(pos.getX() + t.x / 16.0, pos.getY() + t.y / 16.0, pos.getZ() + t.z / 16.0);
  }

  public void setCarriedHidden(boolean hidden) { carriedHidden = hidden; }
  public void setInventoryFilter(Predicate<ItemStack> filter) { inventoryFilter = filter; }
  public void putAwayCarried() { DiegesisRuntime.putAwayCarried(); }
  public boolean openedByUse() { return openedByUse; }
  public MenuAccess menu() { return DiegesisRuntime.menu(this); }
  public float age() { return age; }
  public void playSound(SoundEvent sound, String node, float volume, float pitch) { log("sound " + sound + (node == null ? "" : " at " + node)); }
  public void spawnParticles(DiegesisParticles kind, Vector3fc at, Vector3fc velocity, float spread, int count, int argb) { particles.merge(kind.name(), count, Integer::sum); }
  public void spawnOnLiquid(DiegesisParticles kind, String liquidNode, int count, int argb, Vector3fc velocity) { particles.merge(kind.name(), count, Integer::sum); }
  public void spawnAtLiquidEdge(DiegesisParticles kind, String liquidNode, int count, int argb, float spread) { particles.merge(kind.name(), count, Integer::sum); }
  public void pourStream(String key, Vector3fc from, Vector3fc to, int argb, float strength, String liquidNode) { particles.merge("stream", 1, Integer::sum); }

  @Override public String toString() { return "ClientStation[" + type.id() + " @ " + pos + "]"; }
}
