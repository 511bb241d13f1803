// Stand-in for Minecraft's SoundSource (plain enum of sound categories).
package net.minecraft.sounds;

public enum SoundSource {
  MASTER, MUSIC, RECORDS, WEATHER, BLOCKS, HOSTILE, NEUTRAL, PLAYERS, AMBIENT, VOICE;
  public String getName() { return name().toLowerCase(); }
}
