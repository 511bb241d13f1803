// Stand-in for Diegesis' common facade (station type registry).
package com.pockyl.diegesis.api;

import com.pockyl.diegesis.api.station.StationType;
import java.util.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

public final class Diegesis {
  private static final Map<ResourceLocation, StationType> TYPES = new LinkedHashMap<>();

  public static StationType.Builder station(ResourceLocation id) { return new StationType.Builder(id); }

  public static void register(StationType type) { TYPES.put(type.id(), type); }

  public static Optional<StationType> stationFor(BlockState state) {
    if (state == null || state.isAir()) return Optional.empty();
    for (StationType t : TYPES.values()) if (t.block() != null && state.getBlock() == t.block()) return Optional.of(t);
    return Optional.empty();
  }

  public static Optional<StationType> type(ResourceLocation id) { return Optional.ofNullable(TYPES.get(id)); }

  public static Collection<StationType> types() { return Collections.unmodifiableCollection(TYPES.values()); }

  private Diegesis() {}
}
