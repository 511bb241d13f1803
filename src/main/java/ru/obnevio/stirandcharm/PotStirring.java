/*
 * Receives the game time of a stir on a pot.
 */
package ru.obnevio.stirandcharm;

public interface PotStirring {
    void handily$stirred(long gameTime);
}
