/*
 * Registers a station type for each of the cooking pot, roaster and stove blocks of
 * farm_and_charm, giving each a schema of ingredient and result slots, controls and a broth tank,
 * and binding those slot groups to indices of the block's own menu. The stove adds a fuel slot;
 * the other two add a vessel slot and hide their block. A station opens only when secondary use is
 * not active and Settings.scene allows it.
 */
package ru.obnevio.stirandcharm;

import com.pockyl.diegesis.api.Diegesis;
import com.pockyl.diegesis.api.state.ControlSpec;
import com.pockyl.diegesis.api.state.SlotRules;
import com.pockyl.diegesis.api.state.StationSchema;
import com.pockyl.diegesis.api.state.TankSpec;
import com.pockyl.diegesis.api.station.MenuBinding;
import com.pockyl.diegesis.api.station.StationType;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.satisfy.farm_and_charm.core.registry.ScreenhandlerTypeRegistry;

public final class NativeStations {
    public static void register() {
        // Arguments are ingredient count, first ingredient menu index and result index: the pot
        // binds menu slots 1 to 6 as ingredients and 7 as result.
        register("cooking_pot", ScreenhandlerTypeRegistry.COOKING_POT_SCREEN_HANDLER.get(), 6, 1, 7);
        register("roaster", ScreenhandlerTypeRegistry.ROASTER_SCREEN_HANDLER.get(), 6, 1, 7);
        register("stove", ScreenhandlerTypeRegistry.STOVE_SCREEN_HANDLER.get(), 3, 1, 0);
    }

    private static void register(String block, MenuType<?> menu, int input, int firstInput, int result) {
        boolean stove = block.equals("stove");
        StationSchema.Builder schema = StationSchema.builder()
            .slots("ingredients", input, SlotRules.DEFAULT)
            .slots("result", 1, SlotRules.DEFAULT.accepts(stack -> false))
            .control("progress", ControlSpec.range(0, 1, 0)).control("heated", ControlSpec.toggle(false))
            .control("lid_open", ControlSpec.toggle(true)).control("mixture", ControlSpec.range(0, 1, 0))
            .control("stirring", ControlSpec.toggle(false)).control("spoon_x", ControlSpec.range(-3, 3, 0))
            .control("spoon_z", ControlSpec.range(-3, 3, 0)).tank("broth", TankSpec.of(Broth.CAPACITY));
        MenuBinding.Builder binding = MenuBinding.of(menu).slots("ingredients", firstInput, input).slots("result", result, 1);
        // Fuel binds menu slot 4, the vessel menu slot 0.
        if (stove) {
            schema.slots("fuel", 1, SlotRules.DEFAULT);
            binding.slots("fuel", 4, 1);
        } else {
            schema.slots("vessel", 1, SlotRules.DEFAULT);
            binding.slots("vessel", 0, 1);
        }
        // The same id names the station and is passed to the scene check.
        var id = StirAndCharm.id("native_" + block);
        StationType.Builder type = Diegesis.station(id)
            .block(() -> BuiltInRegistries.BLOCK.get(ResourceLocation.parse("farm_and_charm:" + block)))
            .schema(schema.build()).menu(binding.build()).orientation(StationType.Orientation.BLOCK)
            .openWhen((player, pos, state) -> !player.isSecondaryUseActive() && Settings.scene(player, id));
        if (!stove) type.hidesBlock();
        Diegesis.register(type.build());
    }

    private NativeStations() {}
}
