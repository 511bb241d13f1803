// Stand-in for Farm & Charm's StoveGuiHandler (small working replacement: stove slots and its burn/cook data).
package net.satisfy.farm_and_charm.client.gui.handler;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.satisfy.farm_and_charm.core.block.entity.StoveBlockEntity;
import net.satisfy.farm_and_charm.core.registry.ScreenhandlerTypeRegistry;

/** Menu slots = stove slots: 0 result, 1-3 ingredients, 4 fuel. Data: 0 burn time, 1 burn duration, 2 cook time (of 240), 3 240. */
public class StoveGuiHandler extends KitchenMenu {
  public final ContainerData propertyDelegate;

  public StoveGuiHandler(int id, Inventory inventory) { this(id, inventory, new SimpleContainer(5), new SimpleContainerData(4)); }

  public StoveGuiHandler(int id, Inventory inventory, Container container, ContainerData data) {
    super(ScreenhandlerTypeRegistry.STOVE_SCREEN_HANDLER.get(), id, inventory, container, data, 0, 1, 2, 3, 4);
    this.propertyDelegate = data;
    // The menu has no fire button: fuel put into its fuel slot lights the stove, as in a furnace.
    slots.set(4, new Slot(container, 4, 0, 0) {
      @Override public void set(ItemStack stack) {
        super.set(stack);
        if (!stack.isEmpty() && container instanceof StoveBlockEntity stove) stove.ignite();
      }
    });
    slots.get(4).index = 4;
  }
}
