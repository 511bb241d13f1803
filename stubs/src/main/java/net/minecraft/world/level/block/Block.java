// Stand-in for Minecraft's Block (plain working replacement: state definition, default state, item, hooks).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public class Block extends BlockBehaviour implements ItemLike {
  public static final int UPDATE_NEIGHBORS = 1, UPDATE_CLIENTS = 2, UPDATE_ALL = 3, UPDATE_NONE = 4;

  protected final StateDefinition<Block, BlockState> stateDefinition;
  private BlockState defaultState;
  private Item item;

  public Block(BlockBehaviour.Properties properties) {
    super(properties);
    StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
    createBlockStateDefinition(builder);
    stateDefinition = builder.create((values, def) -> new BlockState(this, values, def));
    defaultState = stateDefinition.any();
  }

  /** Overridable (and a mixin target): add the block's properties. */
  protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { }

  protected final void registerDefaultState(BlockState state) { defaultState = state; }
  public final BlockState defaultBlockState() { return defaultState; }
  public StateDefinition<Block, BlockState> getStateDefinition() { return stateDefinition; }

  /** The registered BlockItem placing this block, or AIR. */
  @Override public Item asItem() {
    if (item == null || item == Items.AIR) {
      item = Items.AIR;
      for (Item i : (Iterable<Item>) BuiltInRegistries.ITEM.stream()::iterator)
        if (i instanceof BlockItem b && b.getBlock() == this) { item = i; break; }
    }
    return item;
  }

  /** EntityBlock-like hook: the block entity placed with this state, or null. */
  public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return null; }
  /**
   * Decides by building a block entity at the origin and checking it for null, so the block's
   * factory runs on every call; Minecraft's BlockState.hasBlockEntity just tests whether the block
   * is an EntityBlock.
   */
  public boolean hasBlockEntity(BlockState state) { return newBlockEntity(new BlockPos(0, 0, 0), state) != null; }

  /** EntityBlock-like hook: a ticker the server level runs for this block's entity every tick, or null. */
  public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) { return null; }

  /** Drops the stack into the world as an item entity at the block centre (server side only). */
  public static void popResource(Level level, BlockPos pos, ItemStack stack) {
    // Drops at the exact centre and checks only side and emptiness; Minecraft's popResource also
    // honours the block-drop game rule, shifts the spawn point randomly by up to a quarter block
    // and sets a pickup delay.
    if (level.isClientSide || stack.isEmpty()) return;
    level.addFreshEntity(new ItemEntity(level, pos.getX() + .5, pos.getY() + .5, pos.getZ() + .5, stack));
  }

  public String getDescriptionId() {
    ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
    return id == null ? "block.unregistered" : "block." + id.getNamespace() + "." + id.getPath();
  }
  public Component getName() { return Component.translatable(getDescriptionId()); }

  @Override public String toString() { return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}"; }
}
