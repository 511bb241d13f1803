// Stand-in for Foundation's IngredientEffectFoodBlock (a placeable food Block; only its type is checked).
package net.satisfy.foundation.food;

import net.minecraft.world.level.block.Block;

public class IngredientEffectFoodBlock extends Block {
  public IngredientEffectFoodBlock(Properties properties) { super(properties); }
}
