// Stand-in for Minecraft's BlockEntity (plain working replacement: position, state, NBT save/load, tick hooks).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
  private final BlockEntityType<?> type;
  protected Level level;
  protected final BlockPos worldPosition;
  private BlockState blockState;
  protected boolean remove;
  private int changes;

  public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
    this.type = type;
    this.worldPosition = pos.immutable();
    this.blockState = state;
  }

  public Level getLevel() { return level; }
  public void setLevel(Level level) { this.level = level; }
  public BlockPos getBlockPos() { return worldPosition; }
  public BlockState getBlockState() { return blockState; }
  public void setBlockState(BlockState state) { blockState = state; }
  public BlockEntityType<?> getType() { return type; }
  public boolean isRemoved() { return remove; }
  public void setRemoved() { remove = true; }
  public void clearRemoved() { remove = false; }

  /** Marks the entity dirty; {@link #getChanges()} counts the calls (non-vanilla). */
  public void setChanged() {
    changes++;
    // Only notifies the level; Minecraft's setChanged also updates comparator output for
    // neighbours when the state is not air.
    if (level != null) level.blockEntityChanged(worldPosition);
  }
  public int getChanges() { return changes; }

  /** Overridable (mixins inject at their TAIL): write / read the entity's own data. */
  protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) { }
  protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) { }

  public final CompoundTag saveWithoutMetadata(HolderLookup.Provider registries) {
    CompoundTag tag = new CompoundTag();
    // Only what saveAdditional writes goes in the tag; Minecraft's saveWithoutMetadata also
    // encodes the entity's data components.
    saveAdditional(tag, registries);
    return tag;
  }
  /**
   * Only runs loadAdditional; Minecraft's loadWithComponents also reads the data components from
   * the tag.
   */
  public final void loadWithComponents(CompoundTag tag, HolderLookup.Provider registries) { loadAdditional(tag, registries); }
  /** Non-vanilla name for the round trip with saveWithoutMetadata. */
  public void load(CompoundTag tag, HolderLookup.Provider registries) { loadAdditional(tag, registries); }


  /**
   * Non-vanilla hook: ServerLevel.tick() calls this once per server tick for every live block entity
   * (after the block's getTicker, if any). The default calls {@link #tick()}.
   */
  public void serverTick() { tick(); }
  /** Non-vanilla hook, see serverTick(); default no-op. */
  public void tick() { }
}
