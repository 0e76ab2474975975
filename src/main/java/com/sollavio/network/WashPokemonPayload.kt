/*
 * A packet sent to the server that carries one Pokémon UUID for the wash action, together with its
 * type id and a codec for that single field.
 */
package com.sollavio.network

import java.util.UUID
import net.minecraft.core.UUIDUtil
import net.minecraft.network.RegistryFriendlyByteBuf
import net.minecraft.network.codec.StreamCodec
import net.minecraft.network.protocol.common.custom.CustomPacketPayload
import net.minecraft.resources.ResourceLocation

/** Asks the server to act on the player's Pokémon with this entity UUID. */
data class WashPokemonPayload(val pokemonId: UUID) : CustomPacketPayload {
    override fun type(): CustomPacketPayload.Type<WashPokemonPayload> = TYPE

    companion object {
        /**
         * The path wash_pokemon keeps it apart from the slime-ball packet, which has the same
         * shape.
         */
        val TYPE: CustomPacketPayload.Type<WashPokemonPayload> =
            CustomPacketPayload.Type(ResourceLocation.fromNamespaceAndPath("cobblemon_picnic", "wash_pokemon"))
        /**
         * composite writes the UUID with the vanilla UUID codec and rebuilds the payload from it
         * on arrival.
         */
        val CODEC: StreamCodec<RegistryFriendlyByteBuf, WashPokemonPayload> =
            StreamCodec.composite(UUIDUtil.STREAM_CODEC, WashPokemonPayload::pokemonId, ::WashPokemonPayload)
    }
}
