/*
 * Defines the recall-party packet, which carries no data. Every instance is equal, and the codec
 * writes nothing and always decodes to one shared instance.
 */
package com.sollavio.network

import net.minecraft.network.RegistryFriendlyByteBuf
import net.minecraft.network.codec.StreamCodec
import net.minecraft.network.protocol.common.custom.CustomPacketPayload
import net.minecraft.resources.ResourceLocation

class RecallPartyPayload : CustomPacketPayload {
    override fun type(): CustomPacketPayload.Type<RecallPartyPayload> = TYPE
    override fun equals(other: Any?): Boolean = other is RecallPartyPayload
    override fun hashCode(): Int = javaClass.hashCode()

    companion object {
        val ID: ResourceLocation = ResourceLocation.fromNamespaceAndPath("cobblemon_picnic", "recall_party")
        val TYPE: CustomPacketPayload.Type<RecallPartyPayload> = CustomPacketPayload.Type(ID)
        // A unit codec fits here because the packet's meaning comes entirely from its type ID.
        val CODEC: StreamCodec<RegistryFriendlyByteBuf, RecallPartyPayload> =
            StreamCodec.unit(RecallPartyPayload())
    }
}
