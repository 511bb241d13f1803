// Stand-in for Diegesis' StationSchema (slot groups, controls and tanks of a station).
package com.pockyl.diegesis.api.state;

import java.util.*;

public final class StationSchema {
  public record Group(String name, int count, SlotRules rules) {}

  private final Map<String, Group> groups;
  private final Map<String, ControlSpec> controls;
  private final Map<String, TankSpec> tanks;

  private StationSchema(Builder b) {
    groups = Collections.unmodifiableMap(new LinkedHashMap<>(b.groups));
    controls = Collections.unmodifiableMap(new LinkedHashMap<>(b.controls));
    tanks = Collections.unmodifiableMap(new LinkedHashMap<>(b.tanks));
  }

  public static Builder builder() { return new Builder(); }
  public Map<String, Group> groups() { return groups; }
  public Group group(String name) { return groups.get(name); }
  public Map<String, ControlSpec> controls() { return controls; }
  public Map<String, TankSpec> tanks() { return tanks; }

  public static final class Builder {
    private final Map<String, Group> groups = new LinkedHashMap<>();
    private final Map<String, ControlSpec> controls = new LinkedHashMap<>();
    private final Map<String, TankSpec> tanks = new LinkedHashMap<>();
    public Builder slots(String group, int count, SlotRules rules) { groups.put(group, new Group(group, count, rules == null ? SlotRules.DEFAULT : rules)); return this; }
    public Builder control(String name, ControlSpec spec) { controls.put(name, spec); return this; }
    public Builder tank(String name, TankSpec spec) { tanks.put(name, spec); return this; }
    public StationSchema build() { return new StationSchema(this); }
  }
}
