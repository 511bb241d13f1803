// Stand-in for Diegesis' MenuBinding (schema slot groups mapped onto a vanilla menu's slots).
package com.pockyl.diegesis.api.station;

import java.util.*;
import net.minecraft.world.inventory.MenuType;

public final class MenuBinding {
  public record Range(int first, int count) {}

  private final MenuType<?> menu;
  private final Map<String, Range> groups;

  private MenuBinding(MenuType<?> menu, Map<String, Range> groups) { this.menu = menu; this.groups = groups; }

  public static Builder of(MenuType<?> menu) { return new Builder(menu); }
  public Map<String, Range> groups() { return groups; }

  public static final class Builder {
    private final MenuType<?> menu;
    private final Map<String, Range> groups = new LinkedHashMap<>();
    private Builder(MenuType<?> menu) { this.menu = menu; }
    public Builder slots(String group, int firstMenuSlot, int count) { groups.put(group, new Range(firstMenuSlot, count)); return this; }
    public MenuBinding build() { return new MenuBinding(menu, Collections.unmodifiableMap(new LinkedHashMap<>(groups))); }
  }
}
