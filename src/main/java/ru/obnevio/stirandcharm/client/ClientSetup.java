/*
 * Client entry point. It registers the client config, hands Settings the client scene switch, and
 * on client setup registers station behaviours and the soup liquid look with Diegesis. In
 * client-only mode it registers only native behaviours for the pot, roaster and stove. Otherwise
 * it registers the pot, bowl, board and appliance behaviours, plus the Candlelight and bakery ones
 * when those mods are loaded.
 */
package ru.obnevio.stirandcharm.client;

import com.pockyl.diegesis.api.client.DiegesisClient;
import com.pockyl.diegesis.api.client.LiquidLook;

import java.util.List;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;

import ru.obnevio.stirandcharm.Appliance;
import ru.obnevio.stirandcharm.ClientOptions;
import ru.obnevio.stirandcharm.RuntimeMode;
import ru.obnevio.stirandcharm.Settings;
import ru.obnevio.stirandcharm.StirAndCharm;

/// Wires every Handily view into Diegesis' focused stations.
@Mod(value = "handson_farm_charm", dist = Dist.CLIENT)
public final class ClientSetup {
	public ClientSetup(IEventBus bus, ModContainer container) {
		container.registerConfig(ModConfig.Type.CLIENT, ClientOptions.SPEC, "handily-client.toml");
		Settings.clientScenes(ClientOptions::enabled);
		// enqueueWork defers the registration to the main thread.
		bus.addListener(FMLClientSetupEvent.class, event -> event.enqueueWork(() -> {
			if (RuntimeMode.CLIENT_ONLY) {
				for (String block : List.of("cooking_pot", "roaster", "stove"))
					DiegesisClient.registerBehavior(StirAndCharm.id("native_" + block), view -> new NativeCookingBehavior(block));
				// Both paths register the same soup look.
				DiegesisClient.registerLiquid(StirAndCharm.id("soup"), LiquidLook.of(0x8877B9D8).thick(0.3F));
				return;
			}

			DiegesisClient.registerBehavior(StirAndCharm.POT, view -> new KitchenBehavior(false));
			DiegesisClient.registerBehavior(StirAndCharm.BOWL, view -> new KitchenBehavior(true));
			DiegesisClient.registerBehavior(StirAndCharm.BOARD, view -> new BoardBehavior());
			// No behaviour is registered for the mincer.
			for (Appliance kind : Appliance.values())
				if (kind != Appliance.MINCER)
					DiegesisClient.registerBehavior(StirAndCharm.id(kind.block), view -> new ApplianceBehavior(kind));
			DiegesisClient.registerLiquid(StirAndCharm.id("soup"), LiquidLook.of(0x8877B9D8).thick(0.3F));
			// The Candlelight ids are registered only when that mod is present; its pan reuses the
			// roaster behaviour.
			if (ModList.get().isLoaded("candlelight")) {
				DiegesisClient.registerBehavior(StirAndCharm.id("candlelight_pot"), view -> new KitchenBehavior(false));
				DiegesisClient.registerBehavior(StirAndCharm.id("candlelight_pan"), view -> new ApplianceBehavior(Appliance.ROASTER));
			}
			if (ModList.get().isLoaded("bakery"))
				DiegesisClient.registerBehavior(StirAndCharm.JAM, view -> new JamBehavior());
		}));
	}
}
