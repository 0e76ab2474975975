/*
 * A packet sent to the server that carries one Pokémon UUID for the slime-ball play action,
 * together with its type id and a codec that writes only that UUID.
 */
package com.sollavio.network

import java.util.UUID
import net.minecraft.core.UUIDUtil
import net.minecraft.network.RegistryFriendlyByteBuf
import net.minecraft.network.codec.StreamCodec
import net.minecraft.network.protocol.common.custom.CustomPacketPayload
import net.minecraft.resources.ResourceLocation

/** Asks the server to act on the player's Pokémon with this entity UUID. */
data class SlimeballPlayPayload(val pokemonId: UUID) : CustomPacketPayload {
    override fun type(): CustomPacketPayload.Type<SlimeballPlayPayload> = TYPE

    companion object {
        /**
         * The path slimeball_play keeps it apart from the wash packet, which carries the same
         * single field.
         */
        val TYPE: CustomPacketPayload.Type<SlimeballPlayPayload> =
            CustomPacketPayload.Type(ResourceLocation.fromNamespaceAndPath("cobblemon_picnic", "slimeball_play"))
        /**
         * composite writes the UUID with the vanilla UUID codec and rebuilds the payload from it.
         */
        val CODEC: StreamCodec<RegistryFriendlyByteBuf, SlimeballPlayPayload> =
            StreamCodec.composite(UUIDUtil.STREAM_CODEC, SlimeballPlayPayload::pokemonId, ::SlimeballPlayPayload)
    }
}
