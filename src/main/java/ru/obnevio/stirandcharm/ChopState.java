/*
 * Accepts a pending chop count as an int.
 */
package ru.obnevio.stirandcharm;

public interface ChopState {
    void handily$pendingChops(int pending);
}
