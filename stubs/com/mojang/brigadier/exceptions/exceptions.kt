// Stand-in for Brigadier (com.mojang.brigadier.exceptions): syntax error.
package com.mojang.brigadier.exceptions

class CommandSyntaxException(val rawMessage: String, val input: String, val cursor: Int) : Exception(rawMessage) {
    /**
     * Brigadier gives no context, and no position in the message, when the cursor is negative;
     * this stub does not check for that.
     */
    val context: String
        get() = minOf(input.length, cursor).let { c -> (if (c > 10) "..." else "") + input.substring(maxOf(0, c - 10), c) + "<--[HERE]" }

    override val message: String get() = "$rawMessage at position $cursor: $context"
}
