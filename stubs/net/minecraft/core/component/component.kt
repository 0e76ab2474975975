// Stand-in for Minecraft 1.21.1 data components (net.minecraft.core.component).
package net.minecraft.core.component

import com.mojang.serialization.Codec
import net.minecraft.network.RegistryFriendlyByteBuf
import net.minecraft.network.codec.StreamCodec

class DataComponentType<T>(val codec: Codec<T>?, val streamCodec: StreamCodec<in RegistryFriendlyByteBuf, T>?) {
    class Builder<T> {
        private var codec: Codec<T>? = null
        private var streamCodec: StreamCodec<in RegistryFriendlyByteBuf, T>? = null
        fun persistent(codec: Codec<T>) = apply { this.codec = codec }
        fun networkSynchronized(streamCodec: StreamCodec<in RegistryFriendlyByteBuf, T>) = apply { this.streamCodec = streamCodec }
        /**
         * Leaves a missing stream codec null, while the game derives one from the codec.
         */
        fun build() = DataComponentType(codec, streamCodec)
    }

    companion object { fun <T> builder() = Builder<T>() }
}
