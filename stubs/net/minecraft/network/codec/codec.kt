// Stand-in for Minecraft's net.minecraft.network.codec: StreamCodec and ByteBufCodecs.
package net.minecraft.network.codec

import io.netty.buffer.ByteBuf
import net.minecraft.network.FriendlyByteBuf

/** `in B`: a codec over a plain ByteBuf also serves any ByteBuf subtype. */
interface StreamCodec<in B, V> {
    fun decode(buf: B): V
    fun encode(buf: B, value: V)

    companion object {
        fun <B, V> of(encoder: (B, V) -> Unit, decoder: (B) -> V): StreamCodec<B, V> = object : StreamCodec<B, V> {
            override fun decode(buf: B) = decoder(buf)
            override fun encode(buf: B, value: V) = encoder(buf, value)
        }
        fun <B, V> unit(value: V): StreamCodec<B, V> = of({ _, v -> check(v == value) { "Can't encode $v" } }, { value })
        fun <B, C, T1> composite(c1: StreamCodec<B, T1>, g1: (C) -> T1, factory: (T1) -> C): StreamCodec<B, C> =
            of({ b, v -> c1.encode(b, g1(v)) }, { factory(c1.decode(it)) })
        fun <B, C, T1, T2, T3, T4> composite(
            c1: StreamCodec<B, T1>, g1: (C) -> T1, c2: StreamCodec<B, T2>, g2: (C) -> T2,
            c3: StreamCodec<B, T3>, g3: (C) -> T3, c4: StreamCodec<B, T4>, g4: (C) -> T4,
            factory: (T1, T2, T3, T4) -> C,
        ): StreamCodec<B, C> = of(
            { b, v -> c1.encode(b, g1(v)); c2.encode(b, g2(v)); c3.encode(b, g3(v)); c4.encode(b, g4(v)) },
            { factory(c1.decode(it), c2.decode(it), c3.decode(it), c4.decode(it)) },
        )
    }
}

object ByteBufCodecs {
    val STRING_UTF8: StreamCodec<ByteBuf, String> = StreamCodec.of(FriendlyByteBuf.Companion::writeUtf, FriendlyByteBuf.Companion::readUtf)
}
