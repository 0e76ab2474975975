// Stand-in for DataFixerUpper serialization (com.mojang.serialization): Codec, MapCodec, DynamicOps, DataResult.
@file:Suppress("UNCHECKED_CAST")
package com.mojang.serialization

import com.mojang.serialization.codecs.RecordCodecBuilder
import java.util.Optional

class DataResult<R> private constructor(private val value: Any?, private val err: String?) {
    fun result(): Optional<R & Any> = Optional.ofNullable(if (err == null) value as R else null)
    fun getOrThrow(): R = if (err == null) value as R else throw IllegalStateException(err)
    fun <U> flatMap(f: (R) -> DataResult<U>): DataResult<U> = if (err == null) f(value as R) else DataResult(null, err)
    fun <U> map(f: (R) -> U): DataResult<U> = flatMap { success(f(it)) }
    companion object {
        fun <R> success(value: R): DataResult<R> = DataResult(value, null)
        /**
         * message() runs at once here, while DataFixerUpper keeps the supplier and calls it only
         * when the message is read.
         */
        fun <R> error(message: () -> String): DataResult<R> = DataResult(null, message())
    }
}

/** Maps are keyed by field name. */
interface DynamicOps<T> {
    fun createString(value: String): T
    fun createInt(value: Int): T
    fun createBoolean(value: Boolean): T
    fun createMap(map: Map<String, T>): T
    fun getStringValue(input: T): DataResult<String>
    fun getNumberValue(input: T): DataResult<Number>
    /**
     * This stub tests the int value, while DataFixerUpper tests the byte value, so 256 decodes as
     * true here but as false there.
     */
    fun getBooleanValue(input: T): DataResult<Boolean> = getNumberValue(input).map { it.toInt() != 0 }
    fun getMapValues(input: T): DataResult<Map<String, T>>
}

interface Codec<A> {
    fun <T> encodeStart(ops: DynamicOps<T>, input: A): DataResult<T>
    fun <T> decode(ops: DynamicOps<T>, input: T): DataResult<A>
    fun <T> parse(ops: DynamicOps<T>, input: T?): DataResult<A> =
        if (input == null) DataResult.error { "No input" } else decode(ops, input)

    /** Missing field -> [default]; a value equal to [default] is left out on encode. */
    fun optionalFieldOf(name: String, default: A): MapCodec<A> = object : MapCodec<A>() {
        override fun <T> encode(input: A, ops: DynamicOps<T>, out: MutableMap<String, T>) =
            if (input == default) DataResult.success(Unit) else encodeStart(ops, input).map { out[name] = it }
        override fun <T> decode(ops: DynamicOps<T>, input: Map<String, T>) =
            input[name]?.let { decode(ops, it) } ?: DataResult.success(default)
    }

    companion object {
        private fun <A> of(enc: DynamicOps<Any?>.(A) -> Any?, dec: DynamicOps<Any?>.(Any?) -> DataResult<A>) = object : Codec<A> {
            override fun <T> encodeStart(ops: DynamicOps<T>, input: A) = DataResult.success((ops as DynamicOps<Any?>).enc(input) as T)
            override fun <T> decode(ops: DynamicOps<T>, input: T) = (ops as DynamicOps<Any?>).dec(input)
        }
        val STRING: Codec<String> = of({ createString(it) }, { getStringValue(it) })
        val INT: Codec<Int> = of({ createInt(it) }, { getNumberValue(it).map { n -> n.toInt() } })
        val BOOL: Codec<Boolean> = of({ createBoolean(it) }, { getBooleanValue(it) })
    }
}

abstract class MapCodec<A> {
    abstract fun <T> encode(input: A, ops: DynamicOps<T>, out: MutableMap<String, T>): DataResult<Unit>
    abstract fun <T> decode(ops: DynamicOps<T>, input: Map<String, T>): DataResult<A>
    fun <O> forGetter(getter: (O) -> A) = RecordCodecBuilder(this, getter)
    fun codec(): Codec<A> = object : Codec<A> {
        override fun <T> encodeStart(ops: DynamicOps<T>, input: A) =
            LinkedHashMap<String, T>().let { out -> encode(input, ops, out).map { ops.createMap(out) } }
        override fun <T> decode(ops: DynamicOps<T>, input: T) = ops.getMapValues(input).flatMap { decode(ops, it) }
    }
}
