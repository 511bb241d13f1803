// Stand-in for Minecraft's BlockEntityType (plain working replacement: factory + valid blocks).
package net.minecraft.world.level.block.entity;

import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockEntityType<T extends BlockEntity> {
  @FunctionalInterface
  public interface BlockEntitySupplier<T extends BlockEntity> { T create(BlockPos pos, BlockState state); }

  private final BlockEntitySupplier<? extends T> factory;
  private final Set<Block> validBlocks;

  public BlockEntityType(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks) {
    this.factory = factory;
    this.validBlocks = validBlocks;
  }
  /** Vanilla's form; the data-fixer type is ignored. */
  public BlockEntityType(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks, Object dataType) { this(factory, validBlocks); }

  public T create(BlockPos pos, BlockState state) { return factory.create(pos, state); }
  public boolean isValid(BlockState state) { return validBlocks.contains(state.getBlock()); }

  @Override public String toString() { return "BlockEntityType{" + BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(this) + "}"; }

  public static final class Builder<T extends BlockEntity> {
    private final BlockEntitySupplier<? extends T> factory;
    private final Set<Block> blocks;
    private Builder(BlockEntitySupplier<? extends T> factory, Set<Block> blocks) { this.factory = factory; this.blocks = blocks; }
    public static <T extends BlockEntity> Builder<T> of(BlockEntitySupplier<? extends T> factory, Block... blocks) {
      // Set.of throws if the same block is passed twice; Minecraft's builder copies into a Guava
      // ImmutableSet, which drops duplicates.
      return new Builder<>(factory, Set.of(blocks));
    }
    /** The argument (a data-fixer type in the game) is ignored; pass null. */
    public BlockEntityType<T> build(Object dataType) { return new BlockEntityType<>(factory, blocks); }
  }
}
