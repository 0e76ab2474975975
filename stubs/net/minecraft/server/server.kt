// Stand-in for Minecraft 1.21.1 MinecraftServer: one overworld, its players, commands and the tasks queued
// onto the server thread, run at the start of the next tick.
package net.minecraft.server

import net.minecraft.commands.Commands
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.level.ServerPlayer
import java.util.UUID
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executor

class PlayerList {
    val players = mutableListOf<ServerPlayer>()
    fun getPlayer(uuid: UUID) = players.firstOrNull { it.uuid == uuid }
}

open class MinecraftServer : Executor {
    val playerList = PlayerList()
    val commands = Commands()
    private val levels = listOf(ServerLevel(this))
    val allLevels: Iterable<ServerLevel> get() = levels
    var tickCount = 0; private set
    private val tasks = ConcurrentLinkedQueue<Runnable>()

    fun overworld() = levels.first()
    override fun execute(task: Runnable) { tasks += task }

    fun tickServer() {
        tickCount++
        while (true) (tasks.poll() ?: break).run()
        levels.forEach { it.tick() }
    }
}
