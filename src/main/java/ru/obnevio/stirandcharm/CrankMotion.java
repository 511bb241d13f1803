/*
 * Turns a stream of timed (x, z) drag points around the origin into crank turns. It accumulates
 * the signed angle swept between samples (`net`) and the total absolute angle (`total`). It
 * reports a crank once `net` reaches a full circle in a mostly single direction, then starts a new
 * turn. `reset` returns it to the state before any sample.
 */
package ru.obnevio.stirandcharm;

/** Detects full crank turns from circular drag motion. */
public final class CrankMotion {
    private static final float TURN = (float) (Math.PI * 2.0), MAX_STEP = 0.45f;
    private static final int STALE = 20;

    public record Sample(boolean crank, float turn) {}

    private long last = Long.MIN_VALUE;
    private float x, z, net, total;

    public Sample accept(long now, float x, float z) {
        // Points that are not finite or lie more than 3.01 from the centre are rejected with null
        // and leave the state untouched.
        if (!Float.isFinite(x) || !Float.isFinite(z) || Math.hypot(x, z) > 3.01f) return null;
        if (last != Long.MIN_VALUE && now <= last) return null;
        // A gap of more than 20 ticks discards a partly finished turn.
        if (last != Long.MIN_VALUE && now - last > STALE) {
            net = 0f;
            total = 0f;
        }
        long ticks = last == Long.MIN_VALUE ? 1 : now - last;
        float turned = 0f;
        // Angle counts only when samples are at most 6 ticks apart and both lie more than 0.6 from
        // the centre, since near the centre the angle jumps wildly.
        if (last != Long.MIN_VALUE && ticks <= 6L && Math.hypot(this.x, this.z) > .6f && Math.hypot(x, z) > .6f) {
            // `atan2(sin, cos)` wraps the difference into [-π, π], so moving from 170° to -170°
            // counts as +20°, not -340°.
            double a = Math.atan2(this.z, this.x), b = Math.atan2(z, x), d = Math.atan2(Math.sin(b - a), Math.cos(b - a));
            // Each step is capped at 0.45 rad per elapsed tick, so one jump over 2 ticks adds at
            // most 0.9 rad.
            turned = (float) Math.copySign(Math.min(Math.abs(d), MAX_STEP * ticks), d);
        }
        this.x = x;
        this.z = z;
        last = now;
        if (turned == 0f) return new Sample(false, 0f);
        net += turned;
        total += Math.abs(turned);
        // The 0.75 ratio rejects shaking: `net` 6.3 with `total` 8 gives 0.79 and cranks, while
        // `net` 6.3 with `total` 12 gives 0.53 and does not.
        if (Math.abs(net) >= TURN && Math.abs(net) / Math.max(1e-4f, total) >= .75f) {
            net = 0f;
            total = 0f;
            // On a crank the reported turn is the last step's size without its sign.
            return new Sample(true, Math.abs(turned));
        }
        return new Sample(false, turned);
    }

    public void reset() {
        last = Long.MIN_VALUE;
        x = z = net = total = 0f;
    }
}
