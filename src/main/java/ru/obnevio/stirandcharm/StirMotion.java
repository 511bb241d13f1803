package ru.obnevio.stirandcharm;

/** Turns streamed spoon motion into a server-authoritative stir force. */
public final class StirMotion {
  /** A single authoritative stir tick. */
  public record Sample(float x, float z, float impulse) {
  }

  /**
   * Long.MIN_VALUE marks that no sample has been accepted yet, so the first sample always gives
   * zero turn.
   */
  private long last = Long.MIN_VALUE;
  private float x, z;

  /** Accepts a streamed sample or ignores malformed/out-of-order frames. */
  public Sample accept(long tick, float nextX, float nextZ) {
    // The radius cap of 3.01 matches the -3..3 spoon range with a small tolerance.
    if (!Float.isFinite(nextX) || !Float.isFinite(nextZ) || Math.hypot(nextX, nextZ) > 3.01) return null;
    if (last != Long.MIN_VALUE && tick <= last) return null;
    long elapsed = last == Long.MIN_VALUE ? Long.MAX_VALUE : tick - last;
    float turn = 0;
    // No turn counts after a gap over 6 ticks or while the spoon is within 0.6 of the centre.
    if (elapsed <= 6 && Math.hypot(x, z) > .6 && Math.hypot(nextX, nextZ) > .6) {
      double delta = Math.atan2(nextZ, nextX) - Math.atan2(z, x);
      // Wraps the angle into [-π, π], so going from 350° to 10° counts as 20°, not 340°.
      delta = Math.atan2(Math.sin(delta), Math.cos(delta));
      turn = (float) Math.min(Math.abs(delta), .45 * elapsed);
    }
    x = nextX;
    z = nextZ;
    last = tick;
    // Impulse is turn × 0.35, capped at 0.25; a turn of 0.45 gives 0.1575.
    return new Sample(x, z, Math.min(.25f, turn * .35f));
  }
}
