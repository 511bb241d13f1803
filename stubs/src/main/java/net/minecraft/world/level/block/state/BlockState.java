// Stand-in for Minecraft's BlockState (plain working replacement: an interned block + property values).
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;

public class BlockState {
  private final Block owner;
  private final Map<Property<?>, Comparable<?>> values;
  private final StateDefinition<Block, BlockState> definition;

  public BlockState(Block owner, Map<Property<?>, Comparable<?>> values, StateDefinition<Block, BlockState> definition) {
    this.owner = owner;
    this.values = values;
    this.definition = definition;
  }

  public Block getBlock() { return owner; }
  public boolean is(Block block) { return owner == block; }
  public boolean isAir() { return owner == Blocks.AIR; }
  public Collection<Property<?>> getProperties() { return values.keySet(); }
  public boolean hasProperty(Property<?> p) { return values.containsKey(p); }

  @SuppressWarnings("unchecked")
  public <T extends Comparable<T>> T getValue(Property<T> p) {
    Comparable<?> v = values.get(p);
    if (v == null) throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist in " + owner);
    return (T) v;
  }

  public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> p, V value) {
    if (!values.containsKey(p)) throw new IllegalArgumentException("Cannot set property " + p + " as it does not exist in " + owner);
    if (values.get(p).equals(value)) return this;
    Map<Property<?>, Comparable<?>> next = new LinkedHashMap<>(values);
    next.put(p, value);
    return definition.state(next);
  }

  public <T extends Comparable<T>> BlockState cycle(Property<T> p) {
    List<T> all = p.getPossibleValues();
    T cur = getValue(p);
    return setValue(p, all.get((all.indexOf(cur) + 1) % all.size()));
  }

  /** Non-vanilla helper: {@code k=v,k=v} sorted by property name, as in model variant ids. */
  public String propertiesString() {
    return values.entrySet().stream().map(e -> e.getKey().getName() + "=" + e.getKey().valueName(e.getValue()))
        .collect(Collectors.joining(","));
  }

  // Public entry points to the block's hooks (vanilla has these on BlockStateBase).
  public ItemInteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hit) {
    return owner.useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit);
  }
  public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
    return owner.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
  }
  public void onRemove(Level level, BlockPos pos, BlockState next, boolean moving) { owner.onRemove(this, level, pos, next, moving); }
  public void onPlace(Level level, BlockPos pos, BlockState old, boolean moving) { owner.onPlace(this, level, pos, old, moving); }
  public boolean hasBlockEntity() { return owner.hasBlockEntity(this); }
  public BlockEntity newBlockEntity(BlockPos pos) { return owner.newBlockEntity(pos, this); }

  @Override public String toString() {
    // Starts with the bare registry id, as in "minecraft:cake[bites=0]"; Minecraft's state
    // toString begins with the block's own toString, Block{id}.
    String id = String.valueOf(BuiltInRegistries.BLOCK.getKey(owner));
    return values.isEmpty() ? id : id + "[" + propertiesString() + "]";
  }
}
