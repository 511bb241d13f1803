/*
 * Builds the common config spec once in a static block, with one boolean toggle per station group
 * that the station registrations read in their openWhen gates. It also holds a per-runtime scene
 * filter: a client installs a predicate through clientScenes, and scene consults it only on the
 * client side, so a server's answer never depends on it.
 */
package ru.obnevio.stirandcharm;

import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.ModConfigSpec;

/** Common configuration for the stations. */
public final class Settings {
  public static final ModConfigSpec SPEC;
  public static final ModConfigSpec.BooleanValue POT;
  public static final ModConfigSpec.BooleanValue BOWL;
  public static final ModConfigSpec.BooleanValue BOOK;
  public static final ModConfigSpec.BooleanValue MINCER;
  public static final ModConfigSpec.BooleanValue STOVE;
  public static final ModConfigSpec.BooleanValue ROASTER;
  public static final ModConfigSpec.BooleanValue BOARD;
  public static final ModConfigSpec.BooleanValue CANDLELIGHT;
  public static final ModConfigSpec.BooleanValue BAKERY;
  /**
   * Until a client installs a filter, every scene id is accepted.
   */
  private static Predicate<ResourceLocation> clientScenes = id -> true;

  static {
    ModConfigSpec.Builder config = new ModConfigSpec.Builder();
    POT = config.comment("Enable the cooking pot station; false uses Farm & Charm's normal interaction.")
        .define("cooking_pot", true);
    BOWL =
        config.comment("Enable the crafting bowl station.").define("crafting_bowl", true);
    // Registration skips the MINCER appliance whatever this value is.
    MINCER =
        config.comment("Reserved legacy setting. The mincer always uses its native interaction.")
            .define("mincer", false);
    STOVE = config.define("stove", true);
    ROASTER = config.define("roaster", true);
    BOARD = config.define("cutting_board", true);
    CANDLELIGHT =
        config.comment("Use Handily scenes for compatible Candlelight cooking stations when installed.")
            .define("candlelight", true);
    BAKERY = config.comment("Enable Bakery's native jam pot station.").define("bakery", true);
    // Although the BOOK field is declared third, this key is defined after BAKERY, so it is the
    // last entry in the built spec.
    BOOK = config.comment("Show the in-world cookbook (server decides for all station users).")
        .define("recipe_book", true);
    SPEC = config.build();
  }

  /** Sets the client-side filter deciding which scenes are shown. */
  public static void clientScenes(Predicate<ResourceLocation> filter) {
    clientScenes = filter;
  }

  /** Returns whether a scene should be exposed for this player's runtime. */
  public static boolean scene(Player player, ResourceLocation id) {
    // On a server-side level this returns true for any id; only a client-side level is checked
    // against the installed filter.
    return !player.level().isClientSide || clientScenes.test(id);
  }

  private Settings() {}
}
