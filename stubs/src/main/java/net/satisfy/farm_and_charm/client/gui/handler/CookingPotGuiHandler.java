// Stand-in for Farm & Charm's CookingPotGuiHandler (small working replacement: pot slots, cooking progress and heat).
package net.satisfy.farm_and_charm.client.gui.handler;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.satisfy.farm_and_charm.core.block.entity.CookingPotBlockEntity;
import net.satisfy.farm_and_charm.core.registry.ScreenhandlerTypeRegistry;

/** Menu slots: 0 serving container (pot 6), 1-6 ingredients (pot 0-5), 7 meal (pot 7). Data: 0 cooking time, 1 heated. */
public class CookingPotGuiHandler extends KitchenMenu {
  public CookingPotGuiHandler(int id, Inventory inventory) { this(id, inventory, new SimpleContainer(8), new SimpleContainerData(2)); }

  public CookingPotGuiHandler(int id, Inventory inventory, Container container, ContainerData data) {
    super(ScreenhandlerTypeRegistry.COOKING_POT_SCREEN_HANDLER.get(), id, inventory, container, data, 6, 0, 1, 2, 3, 4, 5, 7);
  }

  /** Cooking progress scaled to width, plus one once cooking started (0 while idle). */
  public int getScaledProgress(int width) {
    int time = data.get(0);
    return time <= 0 ? 0 : time * width / CookingPotBlockEntity.getMaxCookingTime() + 1;
  }

  public boolean isBeingBurned() { return data.get(1) != 0; }
}
