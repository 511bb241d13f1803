package ru.obnevio.stirandcharm;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** Selected recipe, cut state and outputs of a cutting board. */
public interface BoardSelection {
    /**
     * Each pair shares one name: the no-argument form reads and the one-argument form writes.
     */
    ResourceLocation handily$recipe();

    void handily$recipe(ResourceLocation recipe);

    CompoundTag handily$cuts();

    void handily$cuts(CompoundTag cuts);

    NonNullList<ItemStack> handily$outputs();

    void handily$sync();
}
