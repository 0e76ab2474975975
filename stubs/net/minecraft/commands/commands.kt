// Stand-in for Minecraft 1.21.1 commands (net.minecraft.commands): the dispatcher of a server and the
// source a command runs as (its permission level and where its feedback goes).
package net.minecraft.commands

import com.mojang.brigadier.CommandDispatcher
import com.mojang.brigadier.arguments.ArgumentType
import com.mojang.brigadier.builder.LiteralArgumentBuilder
import com.mojang.brigadier.builder.RequiredArgumentBuilder
import com.mojang.brigadier.exceptions.CommandSyntaxException
import net.minecraft.ChatFormatting
import net.minecraft.network.chat.Component
import net.minecraft.server.MinecraftServer
import net.minecraft.server.level.ServerPlayer
import java.util.function.Supplier

class CommandSourceStack(val player: ServerPlayer?, private val permissionLevel: Int, val server: MinecraftServer) {
    fun hasPermission(level: Int) = permissionLevel >= level
    fun sendSuccess(message: Supplier<Component>, allowLogging: Boolean) { player?.sendSystemMessage(message.get()) }
    fun sendFailure(message: Component) { player?.sendSystemMessage(Component.literal(message.getString()).withStyle(ChatFormatting.RED)) }
}

interface CommandBuildContext

class Commands {
    enum class CommandSelection { ALL, DEDICATED, INTEGRATED }

    val dispatcher = CommandDispatcher<CommandSourceStack>()

    /** Runs a chat command; a parse or permission error goes back to the source as the game shows it. */
    fun performPrefixedCommand(source: CommandSourceStack, command: String) {
        try {
            dispatcher.execute(command.removePrefix("/"), source)
        } catch (e: CommandSyntaxException) {
            source.sendFailure(Component.literal(e.message ?: "Invalid command"))
        }
    }

    companion object {
        const val LEVEL_GAMEMASTERS = 2

        fun literal(name: String): LiteralArgumentBuilder<CommandSourceStack> = LiteralArgumentBuilder.literal(name)
        fun <T> argument(name: String, type: ArgumentType<T>): RequiredArgumentBuilder<CommandSourceStack, T> =
            RequiredArgumentBuilder.argument(name, type)
    }
}
