/*
 * Gives access to a container's vessel item and unserved meal count.
 */
package ru.obnevio.stirandcharm;

import net.minecraft.world.item.ItemStack;

public interface MealVessel {
    ItemStack handily$vessel();
    int handily$unserved();
    void handily$unserved(int unserved);
}
