// Stand-in for Minecraft's MenuType (plain: a registered menu factory).
package net.minecraft.world.inventory;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

public class MenuType<T extends AbstractContainerMenu> {
  @FunctionalInterface
  public interface MenuSupplier<T extends AbstractContainerMenu> { T create(int containerId, Inventory inventory); }

  private final MenuSupplier<T> constructor;

  public MenuType(MenuSupplier<T> constructor) { this.constructor = constructor; }
  /** Vanilla's form; the feature flags are ignored. */
  public MenuType(MenuSupplier<T> constructor, Object featureFlags) { this(constructor); }

  public T create(int containerId, Inventory inventory) { return constructor.create(containerId, inventory); }

  /** Registers under minecraft:name in BuiltInRegistries.MENU. */
  public static <T extends AbstractContainerMenu> MenuType<T> register(String name, MenuSupplier<T> constructor) {
    return Registry.register(BuiltInRegistries.MENU, ResourceLocation.withDefaultNamespace(name), new MenuType<>(constructor));
  }

  @Override public String toString() { return "MenuType{" + BuiltInRegistries.MENU.getKey(this) + "}"; }
}
