// Stand-in for Diegesis' SlotRef (slot index within a slot group).
package com.pockyl.diegesis.api.state;

public record SlotRef(String group, int index) {
  public static SlotRef of(String group, int index) { return new SlotRef(group, index); }
}
