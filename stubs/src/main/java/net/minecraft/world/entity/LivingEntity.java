// Stand-in for Minecraft's LivingEntity (plain: hands).
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
  protected LivingEntity(Level level) { super(level); }

  /**
   * Abstract here, while vanilla LivingEntity implements the hand accessors over its equipment
   * slots.
   */
  public abstract ItemStack getItemInHand(InteractionHand hand);
  public abstract void setItemInHand(InteractionHand hand, ItemStack stack);
  public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }
  public ItemStack getOffhandItem() { return getItemInHand(InteractionHand.OFF_HAND); }
}
