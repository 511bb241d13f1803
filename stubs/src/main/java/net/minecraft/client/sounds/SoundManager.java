// Stand-in for Minecraft's SoundManager (plain): records the sounds played.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    private final List<SoundInstance> played = new ArrayList<>();

    public void play(SoundInstance sound) {
        // Only records the sound and plays nothing, unlike the game's sound manager.
        played.add(sound);
    }

}
