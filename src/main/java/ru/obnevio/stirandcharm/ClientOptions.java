/*
 * Defines the client config spec once, in a static initializer, and answers whether a scene id's
 * 3D scene is enabled. `enabled` strips "native_" from the id path and looks up the matching
 * station toggle. The global `SCENES` switch always gates the result.
 */
package ru.obnevio.stirandcharm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

/** Client-side configuration for the 3D scenes. */
public final class ClientOptions {
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.BooleanValue CLIENT_ONLY;
    public static final ModConfigSpec.BooleanValue SCENES, BOOK;
    private static final Map<String, ModConfigSpec.BooleanValue> STATIONS = new HashMap<>();

    static {
        var b = new ModConfigSpec.Builder();
        // Restart-required options are only read at startup, so changing them at runtime has no
        // effect until the game restarts.
        CLIENT_ONLY = b.comment("Restart required. true: native menu protocol, no Handily required on the server.",
                "3D pot, roaster and stove menus; other stations keep their native interaction.",
                "false: full Handily mechanics; requires Handily on the server (singleplayer includes it).")
                .define("client_only", false);
        SCENES = b.comment("Disable all Handily 3D scenes locally; use original block interactions. Restart required.")
                .define("scenes", true);
        BOOK = b.comment("Show the Handily recipe book locally, when the server also enables it.")
                .define("recipe_book", true);
        // Each station flag lives under a "stations" section, keyed by the same names that
        // `enabled` looks up.
        b.push("stations");
        for (var station : List.of("cooking_pot", "crafting_bowl", "cutting_board", "stove", "roaster",
                "candlelight_pot", "candlelight_pan", "jam_pot")) {
            STATIONS.put(station, b.comment("Enable this 3D scene locally. Restart required.").define(station, true));
        }
        b.pop();
        SPEC = b.build();
    }

    public static boolean enabled(ResourceLocation id) {
        // Every "native_" occurrence is removed, so "native_stove" and "stove" share one toggle. A
        // path with no toggle, such as an unlisted station, is enabled whenever `SCENES` is on.
        var name = id.getPath().replace("native_", "");
        var station = STATIONS.get(name);
        return SCENES.get() && (station == null || station.get());
    }

    private ClientOptions() {}
}
