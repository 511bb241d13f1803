// Stand-in for Minecraft's SoundEvent (plain: a sound id).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
  /**
   * Only the id; no optional fixed range, unlike the game.
   */
  private final ResourceLocation location;
  protected SoundEvent(ResourceLocation location) { this.location = location; }
  public static SoundEvent createVariableRangeEvent(ResourceLocation id) { return new SoundEvent(id); }
  public ResourceLocation getLocation() { return location; }
  @Override public String toString() { return location.toString(); }
}
