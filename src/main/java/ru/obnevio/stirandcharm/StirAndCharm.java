/*
 * Registers the mod's common config and then every Diegesis station it drives, all during mod
 * construction. Two factory methods build the shared shapes. station makes the cooking-pot and
 * crafting-bowl schema with a broth tank and spoon controls, and appliance makes a heated schema
 * tailored to each Appliance kind. The cutting board and, when Bakery is loaded, the jam pot get
 * hand-written schemas. Candlelight blocks reuse the pot and roaster factories when that mod is
 * present. Every openWhen gate checks sneaking, a Settings toggle and Settings.scene, and the pot
 * and appliances also defer to MealServing.servingInHand.
 */
package ru.obnevio.stirandcharm;

import com.pockyl.diegesis.api.Diegesis;
import com.pockyl.diegesis.api.state.ControlSpec;
import com.pockyl.diegesis.api.state.SlotRules;
import com.pockyl.diegesis.api.state.StationSchema;
import com.pockyl.diegesis.api.state.TankSpec;
import com.pockyl.diegesis.api.station.StationType;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

/**
 * Mod entry point. Registers the Diegesis stations during construction, or only the native
 * stations when running client-only.
 */
@Mod(StirAndCharm.ID)
public final class StirAndCharm {
  /**
   * This is the namespace of every id built by id(), and ServingEvents acts only on stations in
   * this namespace.
   */
  public static final String ID = "handson_farm_charm";
  public static final ResourceLocation POT = id("cooking_pot"),
      BOWL = id("crafting_bowl"),
      BOARD = id("cutting_board"),
      JAM = id("jam_pot");

  public static ResourceLocation id(String path) {
    return ResourceLocation.fromNamespaceAndPath(ID, path);
  }

  public StirAndCharm(IEventBus bus, ModContainer container) {
    container.registerConfig(ModConfig.Type.COMMON, Settings.SPEC);
    // The config is registered before this branch, so it exists in both modes. A client-only
    // runtime then registers only the native stations and returns before any Diegesis station is
    // created.
    if (RuntimeMode.CLIENT_ONLY) {
      NativeStations.register();
      return;
    }

    Diegesis.register(station(POT, "cooking_pot", 6, false));
    Diegesis.register(station(BOWL, "crafting_bowl", 4, true));
    // Every Appliance kind except MINCER gets a station here.
    for (Appliance kind : Appliance.values())
      if (kind != Appliance.MINCER) Diegesis.register(appliance(kind));
    // Every board slot rejects all items and every control is locked. The required control starts
    // at 1, while chops and progress start at 0.
    Diegesis.register(Diegesis.station(BOARD)
        .block(() -> BuiltInRegistries.BLOCK.get(ResourceLocation.parse("farm_and_charm:cutting_board")))
        .schema(StationSchema.builder()
            .slots("ingredients", 9, SlotRules.DEFAULT.kept().maxStack(1).accepts(s -> false))
            .slots("pending", 1, SlotRules.DEFAULT.kept().maxStack(16).accepts(s -> false))
            .slots("knife", 1, SlotRules.DEFAULT.kept().maxStack(1).accepts(s -> false))
            .slots("result", 8, SlotRules.DEFAULT.kept().accepts(s -> false))
            .control("progress", ControlSpec.range(0, 1, 0).locked())
            .control("chops", ControlSpec.range(0, 1024, 0).locked())
            .control("required", ControlSpec.range(1, 1024, 1).locked())
            .build())
        .orientation(StationType.Orientation.BLOCK)
        .openWhen((p, pos, s) -> !p.isSecondaryUseActive()
            && Settings.BOARD.get()
            && Settings.scene(p, BOARD))
        .logic(BoardLogic::new)
        .build());
    BoardLogic.registerOutputs();
    if (ModList.get().isLoaded("candlelight")) {
      Diegesis.register(station(id("candlelight_pot"), "candlelight:cooking_pot", 6, false));
      // The Candlelight pan reuses the ROASTER kind under the scene id candlelight_pan. It
      // therefore gains the lid_open control, but because its block starts with candlelight: it
      // skips hidesBlock.
      Diegesis.register(appliance(Appliance.ROASTER, "candlelight:cooking_pan", "candlelight_pan"));
    }
    if (ModList.get().isLoaded("bakery"))
      Diegesis.register(Diegesis.station(JAM)
          .block(() -> BuiltInRegistries.BLOCK.get(ResourceLocation.parse("bakery:small_cooking_pot")))
          .schema(StationSchema.builder()
              .slots("ingredients", 4, SlotRules.DEFAULT.kept().accepts(s -> false))
              .control("progress", ControlSpec.range(0, 1, 0).locked())
              .control("heated", ControlSpec.toggle(false).locked())
              .control("stir_due", ControlSpec.toggle(false).locked())
              .control("ready", ControlSpec.toggle(false).locked())
              .build())
          .orientation(StationType.Orientation.BLOCK)
          .openWhen((p, pos, state) -> Settings.BAKERY.get() && !p.isSecondaryUseActive()
              && Settings.scene(p, JAM))
          .logic(JamLogic::new)
          .build());
  }

  /**
   * The bowl flag chooses between pot and bowl in several ways. It sets the ingredient stack limit
   * to 1 or 64, the orientation to PLAYER or BLOCK, and the enabling setting to BOWL or POT. It
   * also decides whether servingInHand blocks opening and whether hidesBlock is applied.
   */
  private static StationType station(
      ResourceLocation id, String block, int inputs, boolean bowl) {
    StationSchema.Builder schema = StationSchema.builder()
        .slots("ingredients", inputs, SlotRules.DEFAULT.kept().maxStack(bowl ? 1 : 64))
        .slots("result", 1, SlotRules.DEFAULT.kept().accepts(s -> false))
        .control("progress", ControlSpec.range(0, 1, 0).locked())
        .control("heated", ControlSpec.toggle(false).locked())
        .control("lid_open", ControlSpec.toggle(true).locked())
        .control("mixture", ControlSpec.range(0, 1, 0).locked())
        .control("stirring", ControlSpec.toggle(false).locked())
        .control("spoon_x", ControlSpec.range(-3, 3, 0).locked())
        .control("spoon_z", ControlSpec.range(-3, 3, 0).locked())
        .tank("broth", TankSpec.of(Broth.CAPACITY));
    // A block id without a colon is treated as a Farm & Charm path, so cooking_pot resolves to
    // farm_and_charm:cooking_pot while candlelight:cooking_pot is used unchanged. The registry
    // lookup is deferred inside the supplier.
    StationType.Builder type = Diegesis.station(id)
        .block(() -> BuiltInRegistries.BLOCK.get(ResourceLocation.parse(
            block.contains(":") ? block : "farm_and_charm:" + block)))
        .schema(schema.build())
        .orientation(bowl ? StationType.Orientation.PLAYER : StationType.Orientation.BLOCK)
        .openWhen((player, pos, state) -> !player.isSecondaryUseActive()
            && (!block.startsWith("candlelight:") || Settings.CANDLELIGHT.get())
            && Settings.scene(player, id)
            && (bowl ? Settings.BOWL.get() : Settings.POT.get())
            && (bowl || !MealServing.servingInHand(player, pos)))
        .logic(context -> new KitchenLogic(context, bowl));
    if (!bowl) type.hidesBlock();
    return type.build();
  }

  private static StationType appliance(Appliance kind) {
    // Native appliances use the kind's block path both as the Farm & Charm block path and as the
    // station's scene id.
    return appliance(kind, "farm_and_charm:" + kind.block, kind.block);
  }

  private static StationType appliance(Appliance kind, String block, String scene) {
    StationSchema.Builder schema = StationSchema.builder()
        .slots("ingredients", kind.inputs, SlotRules.DEFAULT.kept())
        .slots("result", 1, SlotRules.DEFAULT.kept().accepts(s -> false))
        .control("progress", ControlSpec.range(0, 1, 0).locked())
        .control("heated", ControlSpec.toggle(false).locked());
    // Only the stove gets a fuel slot and only the roaster a lid_open toggle; other kinds keep
    // just ingredients, result, progress and heated.
    if (kind == Appliance.STOVE) schema.slots("fuel", 1, SlotRules.DEFAULT.kept());
    if (kind == Appliance.ROASTER) schema.control("lid_open", ControlSpec.toggle(false).locked());
    StationType.Builder type = Diegesis
        .station(id(scene))
        .block(() -> BuiltInRegistries.BLOCK.get(ResourceLocation.parse(block)))
        .schema(schema.build())
        .orientation(StationType.Orientation.BLOCK)
        .openWhen((player, pos, state) -> !player.isSecondaryUseActive()
            && kind.enabled()
            && Settings.scene(player, id(scene))
            && (!block.startsWith("candlelight:") || Settings.CANDLELIGHT.get())
            && !MealServing.servingInHand(player, pos))
        .logic(ctx -> new ApplianceLogic(ctx, kind));
    // hidesBlock is applied only to the Farm & Charm roaster, so Candlelight-backed roasters and
    // all other appliances skip it.
    if (kind == Appliance.ROASTER && !block.startsWith("candlelight:")) type.hidesBlock();
    return type.build();
  }
}
