package com.sollavio.event

import net.minecraft.server.MinecraftServer

/** Runs tasks a number of server ticks later, on the server thread. */
object PicnicScheduler {
    private class Task(val dueTick: Int, val action: () -> Unit)

    private val tasks = mutableListOf<Task>()

    fun schedule(server: MinecraftServer, ticks: Int, action: () -> Unit) {
        tasks += Task(server.tickCount + ticks, action)
    }

    fun tick(server: MinecraftServer) {
        val due = tasks.filter { it.dueTick <= server.tickCount }
        tasks.removeAll(due)
        due.forEach { it.action() }
    }
}
