// Stand-in for Brigadier (com.mojang.brigadier): dispatcher, Command, StringReader.
package com.mojang.brigadier

import com.mojang.brigadier.builder.LiteralArgumentBuilder
import com.mojang.brigadier.context.CommandContext
import com.mojang.brigadier.exceptions.CommandSyntaxException
import com.mojang.brigadier.tree.*

fun interface Command<S> {
    fun run(context: CommandContext<S>): Int

    companion object { const val SINGLE_SUCCESS = 1 }
}

class CommandDispatcher<S> {
    val root = RootCommandNode<S>()

    fun register(command: LiteralArgumentBuilder<S>): LiteralCommandNode<S> = command.build().also(root::addChild)

    @Throws(CommandSyntaxException::class)
    fun execute(input: String, source: S): Int {
        val r = StringReader(input)
        val args = HashMap<String, Any?>()
        var node: CommandNode<S> = root
        while (node === root || r.canRead()) {
            if (node !== root) r.skip()
            val start = r.cursor
            val errors = mutableListOf<CommandSyntaxException>()
            val literal = node.children[input.substring(start).substringBefore(' ')] as? LiteralCommandNode
            // The first child whose own text parses is taken, with no backtracking. Brigadier
            // instead parses each candidate down its whole subtree and keeps the best result.
            node = (literal?.let(::listOf) ?: node.children.values.filterIsInstance<ArgumentCommandNode<S, *>>()).firstOrNull { c ->
                c.requirement.test(source) && try {
                    if (c is ArgumentCommandNode<S, *>) args[c.name] = c.type.parse(r) else r.cursor += c.name.length
                    if (r.canRead() && r.peek() != ' ') throw r.error("Expected whitespace to end one argument, but found trailing data")
                    true
                } catch (e: CommandSyntaxException) { errors += e; r.cursor = start; false }
            } ?: throw errors.singleOrNull() ?: r.error(if (node === root) UNKNOWN else "Incorrect argument for command")
        }
        return (node.command ?: throw r.error(UNKNOWN)).run(CommandContext(source, args))
    }
}

private const val UNKNOWN = "Unknown or incomplete command, see below for error"

class StringReader(val string: String) {
    var cursor = 0

    fun canRead() = cursor < string.length
    fun peek() = string[cursor]
    fun skip() { cursor++ }
    internal fun error(message: String) = CommandSyntaxException(message, string, cursor)

    private fun readWhile(ok: (Char) -> Boolean): String {
        val start = cursor
        while (canRead() && ok(peek())) cursor++
        return string.substring(start, cursor)
    }

    /**
     * isLetterOrDigit also lets non-ASCII letters and digits through, which Brigadier's unquoted
     * strings refuse.
     */
    fun readUnquotedString() = readWhile { it.isLetterOrDigit() || it in "_-.+" }
    private fun number() = readWhile { it in "0123456789.-" }

    private fun <N> read(kind: String, invalid: String, s: String, convert: (String) -> N?): N {
        if (s.isEmpty()) throw error("Expected $kind")
        return convert(s) ?: run { cursor -= s.length; throw error("$invalid '$s'") }
    }

    fun readInt(): Int = read("integer", "Invalid integer", number(), String::toIntOrNull)
    fun readDouble(): Double = read("double", "Invalid double", number(), String::toDoubleOrNull)
    fun readBoolean(): Boolean = read("bool", "Invalid bool, expected true or false but found", readUnquotedString(), String::toBooleanStrictOrNull)
}
