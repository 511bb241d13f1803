// Stand-in for Minecraft's Packet (plain marker interface).
package net.minecraft.network.protocol;

public interface Packet<T> {
}
