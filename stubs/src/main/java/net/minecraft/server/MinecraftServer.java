// Stand-in for Minecraft's MinecraftServer (plain: the integrated server holding one ServerLevel, its players and recipes).
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ClassPathData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldStorage;

/**
 * Use: {@code Bootstrap.bootStrap()}, register the mods' content, then {@code new MinecraftServer(seed)},
 * {@code reload()} (tags then recipes), {@code addPlayer(uuid)}; {@code tick()} once per game tick.
 * A ClientLevel is made over {@code overworld().storage()}.
 */
public class MinecraftServer {
  private final WorldStorage storage;
  private final ServerLevel overworld;
  private final RecipeManager recipeManager = new RecipeManager();
  private final List<ServerPlayer> players = new ArrayList<>();
  /** Non-vanilla: run after the level each tick (e.g. the game bus's server tick, station runtimes). */
  public final List<Runnable> tickHooks = new CopyOnWriteArrayList<>();
  private int tickCount;

  public MinecraftServer() { this(0L); }

  public MinecraftServer(long seed) {
    Bootstrap.bootStrap();
    storage = new WorldStorage(Level.OVERWORLD, seed);
    storage.server = this;
    storage.recipeManager = recipeManager;
    storage.registryAccess = RegistryAccess.EMPTY;
    overworld = new ServerLevel(this, storage);
  }

  public ServerLevel overworld() { return overworld; }
  public ServerLevel getLevel(ResourceKey<Level> key) { return key.equals(overworld.dimension()) ? overworld : null; }
  public Iterable<ServerLevel> getAllLevels() { return List.of(overworld); }
  public RecipeManager getRecipeManager() { return recipeManager; }
  public RegistryAccess registryAccess() { return storage.registryAccess; }

  /** Tags then recipes from the class path's data folders, into the same RecipeManager. */
  public void reload() { ClassPathData.reload(recipeManager); }

  /** A new player in the overworld (at 0, 0, 0). */
  public ServerPlayer addPlayer(UUID uuid) {
    ServerPlayer p = new ServerPlayer(this, overworld, uuid);
    players.add(p);
    overworld.addFreshEntity(p);
    return p;
  }
  public List<ServerPlayer> getPlayers() { return players; }
  public ServerPlayer getPlayer(UUID uuid) {
    for (ServerPlayer p : players) if (p.getUUID().equals(uuid)) return p;
    return null;
  }

  /** One game tick: the level (time, block entities), then the tick hooks. */
  public void tick() {
    tickCount++;
    overworld.tick();
    for (Runnable r : tickHooks) r.run();
  }
  public int getTickCount() { return tickCount; }
  public boolean isSameThread() { return true; }
  public void execute(Runnable r) { r.run(); }
  public boolean isDedicatedServer() { return false; }
}
