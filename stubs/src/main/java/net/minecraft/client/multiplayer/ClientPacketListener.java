// Stand-in for Minecraft's ClientPacketListener (plain): records the packets sent to the server.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.protocol.Packet;

public class ClientPacketListener {
    private final List<Packet<?>> sent = new ArrayList<>();
    private Consumer<Packet<?>> handler = p -> { };

    /**
     * Only records the packet and passes it to the handler; the game sends it over the connection.
     */
    public void send(Packet<?> packet) {
        sent.add(packet);
        handler.accept(packet);
    }


}
