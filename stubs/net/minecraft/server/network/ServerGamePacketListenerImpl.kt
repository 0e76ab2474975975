// Stand-in for Minecraft 1.21.1 ServerGamePacketListenerImpl: a player's connection, holding the packets
// sent to that player's client until the client reads them.
package net.minecraft.server.network

import net.minecraft.network.protocol.Packet
import net.minecraft.server.level.ServerPlayer
import java.util.concurrent.ConcurrentLinkedQueue

class ServerGamePacketListenerImpl(val player: ServerPlayer) {
    val outgoing = ConcurrentLinkedQueue<Packet<*>>()
    fun send(packet: Packet<*>) { outgoing += packet }
}
