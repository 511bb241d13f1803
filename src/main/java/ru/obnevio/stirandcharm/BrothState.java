/*
 * Pot liquid state: a float mixture and a long poured value.
 */
package ru.obnevio.stirandcharm;

public interface BrothState {
    float handily$mixture();

    void handily$mixture(float mixture);

    long handily$poured();

    void handily$poured(long poured);
}
