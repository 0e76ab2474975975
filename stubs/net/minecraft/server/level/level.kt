// Stand-in for Minecraft 1.21.1 server-side level and player (net.minecraft.server.level). What a player
// would see or hear (messages, sounds, particles, screens) goes to that player's connection as packets.
package net.minecraft.server.level

import com.mojang.authlib.GameProfile
import net.minecraft.commands.CommandSourceStack
import net.minecraft.core.BlockPos
import net.minecraft.core.particles.ParticleOptions
import net.minecraft.network.chat.Component
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket
import net.minecraft.network.protocol.game.ClientboundSoundPacket
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket
import net.minecraft.server.MinecraftServer
import net.minecraft.server.network.ServerGamePacketListenerImpl
import net.minecraft.sounds.SoundEvent
import net.minecraft.sounds.SoundSource
import net.minecraft.world.MenuProvider
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.player.Player
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.chunk.LevelChunk
import net.minecraft.world.level.entity.EntityTypeTest
import java.util.OptionalInt
import java.util.UUID

class ServerChunkCache(private val level: Level) {
    /** Every chunk of the flat world counts as loaded. */
    fun getChunkNow(x: Int, z: Int): LevelChunk? = level.chunkAt(x, z)
}

class ServerLevel(val server: MinecraftServer) : Level(false) {
    val chunkSource = ServerChunkCache(this)

    fun players(): List<ServerPlayer> = entities.filterIsInstance<ServerPlayer>().filter { !it.isRemoved }
    fun getEntity(uuid: UUID): Entity? = entities.firstOrNull { it.uuid == uuid && !it.isRemoved }
    fun <T : Entity> getEntities(test: EntityTypeTest<Entity, T>, predicate: (T) -> Boolean): List<T> =
        entities.filter { !it.isRemoved }.mapNotNull { test.tryCast(it) }.filter(predicate)

    /**
     * The spread and speed arguments are ignored, whereas Minecraft's sendParticles puts them into
     * the packet.
     */
    fun <T : ParticleOptions> sendParticles(type: T, x: Double, y: Double, z: Double, count: Int,
                                            xDist: Double, yDist: Double, zDist: Double, speed: Double): Int {
        val near = players().filter { it.distanceToSqr(x, y, z) <= 32.0 * 32.0 }
        near.forEach { it.connection.send(ClientboundLevelParticlesPacket(type, x, y, z, count)) }
        return near.size
    }

    /**
     * Sends only the block entity's update packet, at once, to every player; Minecraft marks the
     * block changed in the chunk map, which later sends the change to players tracking that chunk.
     */
    override fun sendBlockUpdated(pos: BlockPos, oldState: BlockState, newState: BlockState, flags: Int) {
        val packet = getBlockEntity(pos)?.getUpdatePacket() ?: return
        players().forEach { it.connection.send(packet) }
    }

    /** Heard by every player within 16 blocks (scaled by volume) but [player], whose own client plays it. */
    override fun playSound(player: Player?, pos: BlockPos, sound: SoundEvent, source: SoundSource, volume: Float, pitch: Float) {
        val range = 16.0 * maxOf(volume, 1f)
        players().filter { it !== player && it.distanceToSqr(pos.x + 0.5, pos.y + 0.5, pos.z + 0.5) <= range * range }
            .forEach { it.connection.send(ClientboundSoundPacket(sound, source, pos.x + 0.5, pos.y + 0.5, pos.z + 0.5, volume, pitch)) }
    }
}

class ServerPlayer(val server: MinecraftServer, level: ServerLevel, profile: GameProfile) : Player(level, profile) {
    val connection = ServerGamePacketListenerImpl(this)
    var permissionLevel = 4
    private var containerCounter = 0

    fun serverLevel() = level() as ServerLevel
    fun hasPermissions(level: Int) = permissionLevel >= level
    fun createCommandSourceStack() = CommandSourceStack(this, permissionLevel, server)
    fun sendSystemMessage(message: Component) = connection.send(ClientboundSystemChatPacket(message, false))
    override fun displayClientMessage(message: Component, actionBar: Boolean) = connection.send(ClientboundSystemChatPacket(message, actionBar))

    override fun openMenu(provider: MenuProvider?): OptionalInt {
        if (provider == null) return OptionalInt.empty()
        if (containerMenu != null) closeContainer()
        containerCounter = containerCounter % 100 + 1
        val menu = provider.createMenu(containerCounter, inventory, this) ?: return OptionalInt.empty()
        connection.send(ClientboundOpenScreenPacket(menu.containerId, menu.menuType!!, provider.getDisplayName()))
        containerMenu = menu
        return OptionalInt.of(containerCounter)
    }

    /**
     * No close packet goes to the client, unlike Minecraft's closeContainer, and no menu is left
     * open instead of falling back to the player's inventory menu.
     */
    fun closeContainer() { containerMenu?.removed(this); containerMenu = null }

    override fun tick() {
        super.tick()
        containerMenu?.let { if (!it.stillValid(this)) closeContainer() }
    }
}
