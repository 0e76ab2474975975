/*
 * Renderer for seats that draws nothing, because shouldRender always answers false.
 */
package com.sollavio.client

import com.sollavio.entity.SeatEntity
import net.minecraft.client.renderer.culling.Frustum
import net.minecraft.client.renderer.entity.EntityRenderer
import net.minecraft.client.renderer.entity.EntityRendererProvider
import net.minecraft.resources.ResourceLocation

/** Seats are invisible: nothing is drawn for them. */
class SeatEntityRenderer(context: EntityRendererProvider.Context) : EntityRenderer<SeatEntity>(context) {
    /**
     * The abstract method still needs a texture, but it is never used because rendering is
     * skipped.
     */
    override fun getTextureLocation(entity: SeatEntity): ResourceLocation = TEXTURE

    override fun shouldRender(entity: SeatEntity, frustum: Frustum, camX: Double, camY: Double, camZ: Double) = false

    companion object {
        /**
         * Uses the same namespace as the mod id.
         */
        private val TEXTURE = ResourceLocation.fromNamespaceAndPath("cobblemon_picnic", "textures/block/invisible.png")
    }
}
