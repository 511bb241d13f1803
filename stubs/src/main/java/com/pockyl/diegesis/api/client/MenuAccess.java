// Stand-in for Diegesis' MenuAccess (the vanilla menu bound to an open native station).
package com.pockyl.diegesis.api.client;

import net.minecraft.world.inventory.AbstractContainerMenu;

public interface MenuAccess {
  AbstractContainerMenu handle();
}
