// Stand-in for Minecraft's net.minecraft.network.protocol.common.custom: CustomPacketPayload and its Type.
package net.minecraft.network.protocol.common.custom

import net.minecraft.resources.ResourceLocation

interface CustomPacketPayload {
    fun type(): Type<out CustomPacketPayload>

    data class Type<T : CustomPacketPayload>(val id: ResourceLocation)
}
