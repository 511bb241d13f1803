// Stand-in for Diegesis' StationType (a registered station kind).
package com.pockyl.diegesis.api.station;

import com.pockyl.diegesis.api.state.StationSchema;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class StationType {
  public enum Orientation { BLOCK, PLAYER }

  @FunctionalInterface
  public interface OpenWhen { boolean test(Player player, BlockPos pos, BlockState state); }

  private final ResourceLocation id;
  private final Supplier<Block> block;
  private final StationSchema schema;
  private final Orientation orientation;
  private final OpenWhen openWhen;
  private final Function<StationContext, StationLogic> logic;
  private final MenuBinding menu;
  private final boolean hidesBlock;
  private final double reach;

  private StationType(Builder b) {
    id = b.id; block = b.block; schema = b.schema == null ? StationSchema.builder().build() : b.schema;
    orientation = b.orientation; openWhen = b.openWhen; logic = b.logic; menu = b.menu;
    hidesBlock = b.hidesBlock; reach = b.reach;
  }

  public ResourceLocation id() { return id; }
  public double reach() { return reach; }
  public Block block() { return block == null ? null : block.get(); }
  public StationSchema schema() { return schema; }
  public Orientation orientation() { return orientation; }
  public boolean mayOpen(Player player, BlockPos pos, BlockState state) { return openWhen == null || openWhen.test(player, pos, state); }
  public Function<StationContext, StationLogic> logicFactory() { return logic; }
  public MenuBinding menu() { return menu; }
  public boolean hidesBlock() { return hidesBlock; }

  @Override public String toString() { return "StationType[" + id + "]"; }

  public static final class Builder {
    private final ResourceLocation id;
    private Supplier<Block> block;
    private StationSchema schema;
    private Orientation orientation = Orientation.BLOCK;
    private OpenWhen openWhen;
    private Function<StationContext, StationLogic> logic;
    private MenuBinding menu;
    private boolean hidesBlock;
    private double reach = 5.0;

    public Builder(ResourceLocation id) { this.id = id; }
    public Builder block(Supplier<Block> block) { this.block = block; return this; }
    public Builder schema(StationSchema schema) { this.schema = schema; return this; }
    public Builder orientation(Orientation o) { this.orientation = o; return this; }
    public Builder openWhen(OpenWhen p) { this.openWhen = p; return this; }
    public Builder logic(Function<StationContext, StationLogic> factory) { this.logic = factory; return this; }
    public Builder menu(MenuBinding binding) { this.menu = binding; return this; }
    public Builder hidesBlock() { this.hidesBlock = true; return this; }
    public Builder reach(double reach) { this.reach = reach; return this; }
    public StationType build() { return new StationType(this); }
  }
}
