// Stand-in for Brigadier (com.mojang.brigadier.arguments): int, double, bool types.
package com.mojang.brigadier.arguments

import com.mojang.brigadier.StringReader
import com.mojang.brigadier.context.CommandContext

/**
 * Only parse is declared here, while Brigadier's ArgumentType also has listSuggestions and
 * getExamples with default bodies.
 */
interface ArgumentType<T> { fun parse(reader: StringReader): T }

private fun <N : Comparable<N>> StringReader.ranged(kind: String, min: N, max: N, read: StringReader.() -> N): N {
    val start = cursor
    val v = read()
    val bad = if (v < min) "less than $min" else if (v > max) "more than $max" else return v
    cursor = start
    throw error("$kind must not be $bad, found $v")
}

class IntegerArgumentType private constructor(private val min: Int, private val max: Int) : ArgumentType<Int> {
    override fun parse(reader: StringReader) = reader.ranged("Integer", min, max, StringReader::readInt)

    companion object {
        @JvmStatic fun integer(min: Int = Int.MIN_VALUE, max: Int = Int.MAX_VALUE) = IntegerArgumentType(min, max)
        @JvmStatic fun getInteger(context: CommandContext<*>, name: String) = context.getArgument(name, Int::class.java)
    }
}

class DoubleArgumentType private constructor(private val min: Double, private val max: Double) : ArgumentType<Double> {
    override fun parse(reader: StringReader) = reader.ranged("Double", min, max, StringReader::readDouble)

    companion object {
        @JvmStatic fun doubleArg(min: Double = -Double.MAX_VALUE, max: Double = Double.MAX_VALUE) = DoubleArgumentType(min, max)
        @JvmStatic fun getDouble(context: CommandContext<*>, name: String) = context.getArgument(name, Double::class.java)
    }
}

class BoolArgumentType : ArgumentType<Boolean> {
    override fun parse(reader: StringReader) = reader.readBoolean()

    companion object {
        @JvmStatic fun bool() = BoolArgumentType()
        @JvmStatic fun getBool(context: CommandContext<*>, name: String) = context.getArgument(name, Boolean::class.java)
    }
}
