// Stand-in for Minecraft's SimpleSoundInstance (plain value).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SimpleSoundInstance implements SoundInstance {
    private final SoundEvent sound;
    private final float volume, pitch;
    private final boolean ui;

    public SimpleSoundInstance(SoundEvent sound, float volume, float pitch, boolean ui) {
        this.sound = sound;
        this.volume = volume;
        this.pitch = pitch;
        this.ui = ui;
    }

    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch) {
        return forUI(sound, pitch, 0.25F);
    }

    /**
     * Keeps no sound source, position or attenuation. The game's UI sound plays on the master
     * source, relative to the listener and without attenuation.
     */
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch, float volume) {
        return new SimpleSoundInstance(sound, volume, pitch, true);
    }

    @Override
    public ResourceLocation getLocation() { return sound.getLocation(); }

    @Override
    public float getVolume() { return volume; }

    @Override
    public float getPitch() { return pitch; }

    @Override
    public String toString() {
        return (ui ? "ui " : "") + getLocation() + " volume=" + volume + " pitch=" + pitch;
    }
}
