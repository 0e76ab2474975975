// Stand-in for Minecraft's net.minecraft.core.UUIDUtil: the UUID stream codec (two big-endian longs).
package net.minecraft.core

import io.netty.buffer.ByteBuf
import java.util.UUID
import net.minecraft.network.FriendlyByteBuf
import net.minecraft.network.codec.StreamCodec

object UUIDUtil {
    val STREAM_CODEC: StreamCodec<ByteBuf, UUID> = StreamCodec.of(FriendlyByteBuf.Companion::writeUUID, FriendlyByteBuf.Companion::readUUID)
}
