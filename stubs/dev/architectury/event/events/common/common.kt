// Stand-in for Architectury API's common events: command registration and server ticks.
package dev.architectury.event.events.common

import com.mojang.brigadier.CommandDispatcher
import dev.architectury.event.Event
import net.minecraft.commands.CommandBuildContext
import net.minecraft.commands.CommandSourceStack
import net.minecraft.commands.Commands
import net.minecraft.server.MinecraftServer

fun interface CommandRegistrationEvent {
    fun register(dispatcher: CommandDispatcher<CommandSourceStack>, registry: CommandBuildContext, selection: Commands.CommandSelection)

    companion object {
        val EVENT = Event<CommandRegistrationEvent> { ls -> CommandRegistrationEvent { d, r, s -> ls.forEach { it.register(d, r, s) } } }
    }
}

interface TickEvent {
    fun interface Server { fun tick(instance: MinecraftServer) }

    companion object {
        val SERVER_POST = Event<Server> { ls -> Server { s -> ls.forEach { it.tick(s) } } }
    }
}
