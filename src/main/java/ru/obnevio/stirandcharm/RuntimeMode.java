/*
 * Decides once, at class load, whether client-only mode is on; off the client dist it never is.
 */
package ru.obnevio.stirandcharm;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;

public final class RuntimeMode {
    public static final boolean CLIENT_ONLY = clientOnly();

    private static boolean clientOnly() {
        if (FMLEnvironment.dist != Dist.CLIENT) return false;
        try {
            Path config = FMLPaths.CONFIGDIR.get().resolve("handily-client.toml");
            // Needs the config file to exist and hold a client_only = true line, with an optional
            // trailing # comment.
            return Files.isRegularFile(config) && Pattern.compile("(?m)^\\s*client_only\\s*=\\s*true\\s*(?:#.*)?$").matcher(Files.readString(config)).find();
        } catch (IOException exception) {
            throw new IllegalStateException("Cannot read Handily startup mode", exception);
        }
    }

    private RuntimeMode() {}
}
