// Stand-in for Minecraft's Mth (plain working replacement: math helpers).
package net.minecraft.util;

public final class Mth {
  private Mth() {}
  public static final float PI = (float) Math.PI, HALF_PI = PI / 2f, TWO_PI = PI * 2f;
  public static final float DEG_TO_RAD = PI / 180f, RAD_TO_DEG = 180f / PI;

  /**
   * sin and cos call Math directly, while vanilla's read a lookup table, so values can differ
   * slightly from the game's.
   */
  public static float sin(float v) { return (float) Math.sin(v); }
  public static float cos(float v) { return (float) Math.cos(v); }
  public static float sqrt(float v) { return (float) Math.sqrt(v); }
  public static int floor(float v) { return (int) Math.floor(v); }
  public static int floor(double v) { return (int) Math.floor(v); }
  public static int ceil(float v) { return (int) Math.ceil(v); }
  public static int ceil(double v) { return (int) Math.ceil(v); }
  public static int clamp(int v, int min, int max) { return Math.min(Math.max(v, min), max); }
  public static long clamp(long v, long min, long max) { return Math.min(Math.max(v, min), max); }
  public static float clamp(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
  public static double clamp(double v, double min, double max) { return v < min ? min : Math.min(v, max); }
  public static float lerp(float delta, float start, float end) { return start + delta * (end - start); }
  public static double lerp(double delta, double start, double end) { return start + delta * (end - start); }
  public static float abs(float v) { return Math.abs(v); }
  public static int abs(int v) { return Math.abs(v); }
  public static float square(float v) { return v * v; }
  public static double square(double v) { return v * v; }
  public static int positiveModulo(int a, int b) { return Math.floorMod(a, b); }
  public static float positiveModulo(float a, float b) { return (a % b + b) % b; }
  public static float nextFloat(RandomSource r, float min, float max) { return min >= max ? min : r.nextFloat() * (max - min) + min; }
  public static int nextInt(RandomSource r, int min, int max) { return min >= max ? min : r.nextInt(max - min + 1) + min; }
}
