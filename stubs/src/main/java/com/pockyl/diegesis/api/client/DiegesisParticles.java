// Stand-in for Diegesis' particle kinds.
package com.pockyl.diegesis.api.client;

public enum DiegesisParticles { DUST, GLINT, SPLASH, DROPLET, STEAM, BUBBLE_POP }
