// Stand-in for Brigadier (com.mojang.brigadier.context): command context.
package com.mojang.brigadier.context

class CommandContext<S>(val source: S, private val arguments: Map<String, Any?>) {
    /**
     * clazz is ignored here, unlike Brigadier, which throws IllegalArgumentException when the
     * stored value is not of that class.
     */
    @Suppress("UNCHECKED_CAST")
    fun <V> getArgument(name: String, clazz: Class<V>): V =
        if (name in arguments) arguments[name] as V else throw IllegalArgumentException("No such argument '$name' exists on this command")
}
