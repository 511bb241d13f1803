// Stand-in for Farm & Charm's ScreenhandlerTypeRegistry (small working replacement: the kitchen menu types).
package net.satisfy.farm_and_charm.core.registry;

import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.inventory.MenuType;
import net.satisfy.farm_and_charm.FarmAndCharm;
import net.satisfy.farm_and_charm.client.gui.handler.CookingPotGuiHandler;
import net.satisfy.farm_and_charm.client.gui.handler.RoasterGuiHandler;
import net.satisfy.farm_and_charm.client.gui.handler.StoveGuiHandler;

public final class ScreenhandlerTypeRegistry {
  private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(FarmAndCharm.MOD_ID, BuiltInRegistries.MENU);

  public static final RegistrySupplier<MenuType<CookingPotGuiHandler>> COOKING_POT_SCREEN_HANDLER =
      MENUS.register("cooking_pot_gui_handler", () -> new MenuType<>(CookingPotGuiHandler::new));
  public static final RegistrySupplier<MenuType<RoasterGuiHandler>> ROASTER_SCREEN_HANDLER =
      MENUS.register("roaster_gui_handler", () -> new MenuType<>(RoasterGuiHandler::new));
  public static final RegistrySupplier<MenuType<StoveGuiHandler>> STOVE_SCREEN_HANDLER =
      MENUS.register("stove_gui_handler", () -> new MenuType<>(StoveGuiHandler::new));

  public static void init() { MENUS.register(); }

  private ScreenhandlerTypeRegistry() {}
}
