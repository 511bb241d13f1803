/*
 * Shared harness for the station tests. start() makes a temporary game directory with a config
 * folder, writes the given configs, starts the game with the listed mods and keeps it in the
 * static game field. run() feeds commands to that game one at a time and joins what they print.
 */
package ru.obnevio.stirandcharm;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import net.minecraft.client.main.Main;

/**
 * Starts the game once per test class, as the start command does (each test class runs in its own
 * JVM, since configs and installed mods are fixed at start), and plays typed commands.
 */
public abstract class Play {
    protected static Main game;

    /** Writes the given config files (name, then TOML text, pairwise) and starts with those outside mods. */
    protected static Main start(Set<String> mods, String... configs) {
        try {
            Path dir = Files.createTempDirectory("handily-game");
            Files.createDirectories(dir.resolve("config"));
            // configs are read as pairs of file name, then text; a trailing name without text is
            // skipped by the i + 1 < length bound.
            for (int i = 0; i + 1 < configs.length; i += 2)
                Files.writeString(dir.resolve("config").resolve(configs[i]), configs[i + 1]);
            return game = Main.start(dir, mods);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs typed commands and returns everything they printed, one line per output. */
    protected static String run(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) {
            String printed = game.run(line);
            // A command that prints nothing adds no line, so the result holds only real output,
            // each line ending in '\n'.
            if (!printed.isEmpty()) out.append(printed).append('\n');
        }
        return out.toString();
    }
}
