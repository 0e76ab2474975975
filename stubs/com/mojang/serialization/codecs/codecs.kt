// Stand-in for DataFixerUpper record codecs (com.mojang.serialization.codecs): RecordCodecBuilder.
package com.mojang.serialization.codecs

import com.mojang.serialization.*

class RecordCodecBuilder<O, F>(val field: MapCodec<F>, val getter: (O) -> F) {
    private fun <T> encodeFrom(o: O, ops: DynamicOps<T>, out: MutableMap<String, T>) = field.encode(getter(o), ops, out)

    class Instance<O> {
        // group takes exactly four fields here, while DataFixerUpper overloads it for one to
        // sixteen.
        fun <A, B, C, D> group(a: RecordCodecBuilder<O, A>, b: RecordCodecBuilder<O, B>,
                               c: RecordCodecBuilder<O, C>, d: RecordCodecBuilder<O, D>) = P4(a, b, c, d)
    }

    class P4<O, A, B, C, D>(val a: RecordCodecBuilder<O, A>, val b: RecordCodecBuilder<O, B>,
                            val c: RecordCodecBuilder<O, C>, val d: RecordCodecBuilder<O, D>) {
        fun apply(inst: Instance<O>, fn: (A, B, C, D) -> O) = RecordCodecBuilder<O, O>(object : MapCodec<O>() {
            override fun <T> encode(input: O, ops: DynamicOps<T>, out: MutableMap<String, T>) =
                listOf(a, b, c, d).fold(DataResult.success(Unit)) { r, f -> r.flatMap { f.encodeFrom(input, ops, out) } }
            override fun <T> decode(ops: DynamicOps<T>, input: Map<String, T>) = a.field.decode(ops, input).flatMap { va ->
                b.field.decode(ops, input).flatMap { vb -> c.field.decode(ops, input).flatMap { vc ->
                    d.field.decode(ops, input).map { vd -> fn(va, vb, vc, vd) } } } }
        }) { it }
    }

    companion object {
        fun <O> create(builder: (Instance<O>) -> RecordCodecBuilder<O, O>): Codec<O> = builder(Instance()).field.codec()
    }
}
