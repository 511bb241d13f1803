// Stand-in for Minecraft's BlockItem (plain: an item that places a block; the block may be looked up lazily by id).
package net.minecraft.world.item;

import java.util.function.Supplier;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
  private final Supplier<Block> block;
  private Block resolved;

  public BlockItem(Block block, Properties properties) {
    super(properties);
    this.resolved = block;
    this.block = () -> block;
  }

  /** Non-vanilla: the block is looked up in BuiltInRegistries.BLOCK on first use (vanilla items vs. world's Blocks). */
  public BlockItem(ResourceLocation blockId, Properties properties) {
    super(properties);
    this.block = () -> BuiltInRegistries.BLOCK.get(blockId);
  }

  public Block getBlock() {
    if (resolved == null) resolved = block.get();
    return resolved;
  }

  @Override public String getDescriptionId() {
    Block b = getBlock();
    return b != null ? b.getDescriptionId() : super.getDescriptionId();
  }
}
