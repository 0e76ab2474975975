// Stand-in for Brigadier (com.mojang.brigadier.tree): command tree nodes.
package com.mojang.brigadier.tree

import com.mojang.brigadier.Command
import com.mojang.brigadier.arguments.ArgumentType
import java.util.function.Predicate

abstract class CommandNode<S>(val name: String, var command: Command<S>?, val requirement: Predicate<S>) {
    val children = LinkedHashMap<String, CommandNode<S>>()

    /**
     * Unlike Brigadier, adding a RootCommandNode as a child is not refused with
     * UnsupportedOperationException.
     */
    fun addChild(node: CommandNode<S>) {
        val old = children.putIfAbsent(node.name, node) ?: return
        node.command?.let { old.command = it }
        node.children.values.forEach(old::addChild)
    }
}

class RootCommandNode<S> : CommandNode<S>("", null, Predicate { true })

class LiteralCommandNode<S>(literal: String, command: Command<S>?, requirement: Predicate<S>) : CommandNode<S>(literal, command, requirement)

class ArgumentCommandNode<S, T>(name: String, val type: ArgumentType<T>, command: Command<S>?, requirement: Predicate<S>) :
    CommandNode<S>(name, command, requirement)
