// Stand-in for Diegesis' ControlSpec (a named float control: range, initial value, locked).
package com.pockyl.diegesis.api.state;

public record ControlSpec(float min, float max, float initial, boolean isLocked, boolean isToggle) {
  public static ControlSpec range(float min, float max, float initial) { return new ControlSpec(min, max, initial, false, false); }
  public static ControlSpec toggle(boolean initial) { return new ControlSpec(0, 1, initial ? 1 : 0, false, true); }
  public ControlSpec locked() { return new ControlSpec(min, max, initial, true, isToggle); }
  public float clamp(float v) { return Math.max(min, Math.min(max, v)); }
}
