// Stand-in for Minecraft's FoodProperties (plain record: nutrition, saturation, always edible, eat time).
package net.minecraft.world.food;

public record FoodProperties(int nutrition, float saturation, boolean canAlwaysEat, float eatSeconds) {
  public static class Builder {
    private int nutrition;
    private float saturationModifier;
    private boolean canAlwaysEat;
    private float eatSeconds = 1.6f;
    public Builder nutrition(int n) { nutrition = n; return this; }
    public Builder saturationModifier(float m) { saturationModifier = m; return this; }
    /**
     * canAlwaysEat always stays false here, since this builder has no alwaysEdible() as vanilla's
     * does.
     */
    public FoodProperties build() { return new FoodProperties(nutrition, nutrition * saturationModifier * 2f, canAlwaysEat, eatSeconds); }
  }
}
