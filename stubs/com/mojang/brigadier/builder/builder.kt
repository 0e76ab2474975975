// Stand-in for Brigadier (com.mojang.brigadier.builder): node builders.
package com.mojang.brigadier.builder

import com.mojang.brigadier.Command
import com.mojang.brigadier.arguments.ArgumentType
import com.mojang.brigadier.tree.*
import java.util.function.Predicate

/**
 * Brigadier's ArgumentBuilder also has redirect, fork and forward, and a then() that takes an
 * already built node; this stub has only then() for builders.
 */
@Suppress("UNCHECKED_CAST")
abstract class ArgumentBuilder<S, T : ArgumentBuilder<S, T>> {
    private val arguments = RootCommandNode<S>()
    var command: Command<S>? = null; private set
    var requirement: Predicate<S> = Predicate { true }; private set

    // As in Brigadier, the child is built (snapshotted) when then() is called.
    fun then(argument: ArgumentBuilder<S, *>): T = apply { arguments.addChild(argument.build()) } as T
    fun executes(command: Command<S>): T = apply { this.command = command } as T
    fun requires(requirement: Predicate<S>): T = apply { this.requirement = requirement } as T

    abstract fun build(): CommandNode<S>
    protected fun <N : CommandNode<S>> withChildren(node: N): N = node.apply { arguments.children.values.forEach(::addChild) }
}

class LiteralArgumentBuilder<S> private constructor(val literal: String) : ArgumentBuilder<S, LiteralArgumentBuilder<S>>() {
    override fun build() = withChildren(LiteralCommandNode(literal, command, requirement))

    companion object { @JvmStatic fun <S> literal(name: String) = LiteralArgumentBuilder<S>(name) }
}

class RequiredArgumentBuilder<S, T> private constructor(val name: String, val type: ArgumentType<T>) :
    ArgumentBuilder<S, RequiredArgumentBuilder<S, T>>() {
    override fun build() = withChildren(ArgumentCommandNode(name, type, command, requirement))

    companion object { @JvmStatic fun <S, T> argument(name: String, type: ArgumentType<T>) = RequiredArgumentBuilder<S, T>(name, type) }
}
