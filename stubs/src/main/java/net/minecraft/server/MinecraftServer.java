// Stand-in for Minecraft's MinecraftServer (plain: the integrated server holding one ServerLevel, its players and recipes).
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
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
  private int tickCount;

  public MinecraftServer() { this(0L); }

  public MinecraftServer(long seed) {
    Bootstrap.bootStrap();
    storage = new WorldStorage(Level.OVERWORLD, seed);
    storage.server = this;
    storage.recipeManager = recipeManager;
    // Registry access is empty here, unlike the game's server, which holds every loaded registry.
    storage.registryAccess = RegistryAccess.EMPTY;
    overworld = new ServerLevel(this, storage);
  }

  public ServerLevel overworld() { return overworld; }
  public ServerLevel getLevel(ResourceKey<Level> key) { return key.equals(overworld.dimension()) ? overworld : null; }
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

  /** One game tick: the level (time, block entities). */
  public void tick() {
    tickCount++;
    // Only the level ticks; players and the server's other systems do not, unlike Minecraft.
    overworld.tick();
  }
  public boolean isSameThread() { return true; }
  public boolean isDedicatedServer() { return false; }
}
