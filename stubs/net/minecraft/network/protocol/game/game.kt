// Stand-in for Minecraft 1.21.1 game packets (net.minecraft.network.protocol.game): what the server sends
// the client about messages, sounds, particles, screens, removed entities and block-entity data.
package net.minecraft.network.protocol.game

import net.minecraft.core.BlockPos
import net.minecraft.core.particles.ParticleOptions
import net.minecraft.nbt.CompoundTag
import net.minecraft.network.chat.Component
import net.minecraft.network.protocol.Packet
import net.minecraft.network.protocol.PacketListener
import net.minecraft.sounds.SoundEvent
import net.minecraft.sounds.SoundSource
import net.minecraft.world.inventory.MenuType
import net.minecraft.world.level.block.entity.BlockEntity

interface ClientGamePacketListener : PacketListener

typealias ClientPacket = Packet<ClientGamePacketListener>

class ClientboundBlockEntityDataPacket(val pos: BlockPos, val tag: CompoundTag) : ClientPacket {
    companion object {
        fun create(be: BlockEntity) = ClientboundBlockEntityDataPacket(be.blockPos, be.getUpdateTag(be.level!!.registryAccess()))
    }
}

class ClientboundRemoveEntitiesPacket(vararg val entityIds: Int) : ClientPacket

data class ClientboundSystemChatPacket(val content: Component, val overlay: Boolean) : ClientPacket

data class ClientboundSoundPacket(val sound: SoundEvent, val source: SoundSource, val x: Double, val y: Double, val z: Double,
                                  val volume: Float, val pitch: Float) : ClientPacket

/**
 * Keeps only the particle, position and count; Minecraft's packet also carries the spread, the
 * speed and a flag for overriding the client's particle limit.
 */
data class ClientboundLevelParticlesPacket(val particle: ParticleOptions, val x: Double, val y: Double, val z: Double, val count: Int) : ClientPacket

data class ClientboundOpenScreenPacket(val containerId: Int, val type: MenuType<*>, val title: Component) : ClientPacket
