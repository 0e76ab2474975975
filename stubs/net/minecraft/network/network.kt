// Stand-in for Minecraft's net.minecraft.network: FriendlyByteBuf and RegistryFriendlyByteBuf over netty's ByteBuf.
@file:Suppress("DEPRECATION")
package net.minecraft.network

import io.netty.buffer.ByteBuf
import io.netty.buffer.SwappedByteBuf
import java.util.UUID

/** Passes every ByteBuf call through to [source] (byte order swapped twice, so unchanged; indices shared). */
open class FriendlyByteBuf(val source: ByteBuf) : SwappedByteBuf(SwappedByteBuf(source)) {
    override fun unwrap(): ByteBuf = source
    fun writeVarInt(value: Int) = apply { writeVarInt(source, value) }
    fun readVarInt(): Int = readVarInt(source)
    /**
     * Strings of any length are written and read in this stub; Minecraft's writeUtf and readUtf
     * reject strings over 32767 characters with an encoder or decoder exception.
     */
    fun writeUtf(value: String) = apply { writeUtf(source, value) }
    fun readUtf(): String = readUtf(source)
    fun writeUUID(value: UUID) = apply { writeUUID(source, value) }
    fun readUUID(): UUID = readUUID(source)

    companion object {
        fun writeVarInt(buf: ByteBuf, value: Int): ByteBuf {
            var v = value
            while (v and 0x7F.inv() != 0) { buf.writeByte(v and 0x7F or 0x80); v = v ushr 7 }
            return buf.writeByte(v)
        }
        fun readVarInt(buf: ByteBuf): Int {
            var result = 0
            for (i in 0 until 5) {
                val b = buf.readByte().toInt()
                result = result or ((b and 0x7F) shl (7 * i))
                if (b and 0x80 == 0) return result
            }
            throw IllegalStateException("VarInt too big")
        }
        fun writeUtf(buf: ByteBuf, value: String): ByteBuf {
            val bytes = value.toByteArray(Charsets.UTF_8)
            return writeVarInt(buf, bytes.size).writeBytes(bytes)
        }
        fun readUtf(buf: ByteBuf): String = buf.readCharSequence(readVarInt(buf), Charsets.UTF_8).toString()
        fun writeUUID(buf: ByteBuf, value: UUID): ByteBuf =
            buf.writeLong(value.mostSignificantBits).writeLong(value.leastSignificantBits)
        fun readUUID(buf: ByteBuf) = UUID(buf.readLong(), buf.readLong())
    }
}

class RegistryFriendlyByteBuf(source: ByteBuf, val registryAccess: Any?) : FriendlyByteBuf(source)
