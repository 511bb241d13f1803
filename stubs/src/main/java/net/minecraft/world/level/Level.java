// Stand-in for Minecraft's Level (plain working replacement over a WorldStorage shared by the server and client levels).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Level implements BlockAndTintGetter, LevelAccessor {
  public static final ResourceKey<Registry<Level>> DIMENSION_REGISTRY =
      ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("dimension"));
  public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(DIMENSION_REGISTRY, ResourceLocation.withDefaultNamespace("overworld"));

  public final boolean isClientSide;
  public final RandomSource random;
  protected final WorldStorage storage;
  protected final List<Player> players = new ArrayList<>();

  /** ClientLevel calls this with the server level's storage. */
  protected Level(WorldStorage storage, boolean clientSide) {
    this.storage = storage;
    this.isClientSide = clientSide;
    // Seeded from the storage seed, plus one on the client, so runs repeat; Minecraft's Level
    // creates its random without a seed.
    this.random = RandomSource.create(storage.seed + (clientSide ? 1 : 0));
  }

  public WorldStorage storage() { return storage; }
  @Override public boolean isClientSide() { return isClientSide; }
  public RandomSource getRandom() { return random; }
  public ResourceKey<Level> dimension() { return storage.dimension; }
  public long getGameTime() { return storage.gameTime; }
  public RecipeManager getRecipeManager() { return storage.recipeManager; }
  public RegistryAccess registryAccess() { return storage.registryAccess; }
  public MinecraftServer getServer() { return storage.server; }
  /**
   * Every position counts as loaded here, unlike Minecraft's Level, which checks that the chunk is
   * loaded.
   */
  public boolean isLoaded(BlockPos pos) { return true; }

  // ---- blocks
  @Override public BlockState getBlockState(BlockPos pos) {
    BlockState s = storage.blocks.get(pos);
    return s == null ? Blocks.AIR.defaultBlockState() : s;
  }

  @Override public BlockEntity getBlockEntity(BlockPos pos) {
    BlockEntity be = storage.blockEntities.get(pos);
    return be == null || be.isRemoved() ? null : be;
  }

  @SuppressWarnings("unchecked")
  public <T extends BlockEntity> Optional<T> getBlockEntity(BlockPos pos, BlockEntityType<T> type) {
    BlockEntity be = getBlockEntity(pos);
    return be != null && be.getType() == type ? Optional.of((T) be) : Optional.empty();
  }

  /**
   * Stores the state. The old state's onRemove runs with its block entity still present; the block entity is
   * then removed if the block changed, and a new one made from Block.newBlockEntity; then the new state's onPlace.
   */
  @Override public boolean setBlock(BlockPos pos, BlockState state, int flags) {
    BlockPos key = WorldStorage.key(pos);
    BlockState old = getBlockState(key);
    if (old == state) return false;
    if (state.isAir()) storage.blocks.remove(key); else storage.blocks.put(key, state);
    old.onRemove(this, key, state, false);
    boolean changed = old.getBlock() != state.getBlock();
    BlockEntity be = storage.blockEntities.get(key);
    if (be != null) { if (changed) removeBlockEntity(key); else be.setBlockState(state); }
    if (be == null || changed) {
      BlockEntity made = state.newBlockEntity(key);
      if (made != null) setBlockEntity(made);
    }
    state.onPlace(this, key, old, false);
    return true;
  }

  /**
   * This always leaves air and ignores moving; Minecraft's Level puts the position's fluid back,
   * so waterlogged blocks leave water.
   */
  public boolean removeBlock(BlockPos pos, boolean moving) { return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL); }

  public boolean destroyBlock(BlockPos pos, boolean drop) { return destroyBlock(pos, drop, null); }
  /**
   * Only the block's own item drops, with no loot table and no break particles or sound, unlike
   * Minecraft's Level.
   */
  public boolean destroyBlock(BlockPos pos, boolean drop, Entity breaker) {
    BlockState state = getBlockState(pos);
    if (state.isAir()) return false;
    if (drop && !isClientSide) Block.popResource(this, pos, new ItemStack(state.getBlock().asItem()));
    return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
  }

  public void setBlockEntity(BlockEntity be) {
    BlockPos key = WorldStorage.key(be.getBlockPos());
    BlockEntity old = storage.blockEntities.get(key);
    if (old != null && old != be) old.setRemoved();
    be.setLevel(storage.serverLevel != null ? storage.serverLevel : this);
    be.setBlockState(getBlockState(key));
    be.clearRemoved();
    storage.blockEntities.put(key, be);
  }

  public void removeBlockEntity(BlockPos pos) {
    BlockEntity be = storage.blockEntities.remove(WorldStorage.key(pos));
    if (be != null) be.setRemoved();
  }

  // Sync hooks: the client shares the storage, so these do nothing.
  public void sendBlockUpdated(BlockPos pos, BlockState old, BlockState now, int flags) { }
  public void blockEntityChanged(BlockPos pos) { }

  // ---- entities, sounds
  /** Records the entity (drops, orbs) in the shared storage; players join this level's player list. */
  public boolean addFreshEntity(Entity entity) {
    if (entity instanceof Player p) { if (!players.contains(p)) players.add(p); return true; }
    storage.entities.add(entity);
    return true;
  }
  public List<? extends Player> players() { return players; }
  public List<Entity> entities() { return storage.entities; }

  /** Recorded in {@link WorldStorage#sounds}. */
  public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    playSound(player, pos.getX() + .5, pos.getY() + .5, pos.getZ() + .5, sound, source, volume, pitch);
  }
  public void playSound(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    storage.sounds.add(new WorldStorage.Sound(isClientSide, player, x, y, z, sound, source, volume, pitch));
  }
  public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean delay) {
    if (isClientSide) playSound(null, x, y, z, sound, source, volume, pitch);
  }
  public void playLocalSound(BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch, boolean delay) {
    playLocalSound(pos.getX() + .5, pos.getY() + .5, pos.getZ() + .5, sound, source, volume, pitch, delay);
  }
}
