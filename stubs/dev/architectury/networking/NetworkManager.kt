// Stand-in for Architectury API's NetworkManager: in single player a payload sent to the server is encoded
// with its registered codec, decoded again and handed to the receiver with the sending server player; the
// receiver's queued work runs on the server thread.
package dev.architectury.networking

import io.netty.buffer.Unpooled
import net.minecraft.client.Minecraft
import net.minecraft.network.RegistryFriendlyByteBuf
import net.minecraft.network.codec.StreamCodec
import net.minecraft.network.protocol.common.custom.CustomPacketPayload
import net.minecraft.world.entity.player.Player

object NetworkManager {
    enum class Side { S2C, C2S }

    interface PacketContext {
        val player: Player
        fun queue(task: Runnable)
    }

    fun interface NetworkReceiver<T> { fun receive(value: T, context: PacketContext) }

    private class Entry<T>(val codec: StreamCodec<in RegistryFriendlyByteBuf, T>, val receiver: NetworkReceiver<T>)
    private val serverReceivers = HashMap<CustomPacketPayload.Type<*>, Entry<*>>()

    fun <T : CustomPacketPayload> registerReceiver(side: Side, type: CustomPacketPayload.Type<T>,
                                                   codec: StreamCodec<in RegistryFriendlyByteBuf, T>, receiver: NetworkReceiver<T>) {
        if (side == Side.C2S) serverReceivers[type] = Entry(codec, receiver)
    }

    fun sendToServer(payload: CustomPacketPayload) {
        val mc = Minecraft.getInstance()
        val server = mc.singleplayerServer ?: return
        val sender = server.playerList.getPlayer(mc.player?.uuid ?: return) ?: return
        @Suppress("UNCHECKED_CAST")
        val entry = serverReceivers[payload.type()] as Entry<CustomPacketPayload>? ?: error("No receiver for ${payload.type().id}")
        val buf = RegistryFriendlyByteBuf(Unpooled.buffer(), server.overworld().registryAccess())
        entry.codec.encode(buf, payload)
        entry.receiver.receive(entry.codec.decode(buf), object : PacketContext {
            override val player: Player = sender
            override fun queue(task: Runnable) = server.execute(task)
        })
    }
}
