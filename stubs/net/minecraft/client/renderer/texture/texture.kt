// Stand-in for Minecraft 1.21.1 OverlayTexture (net.minecraft.client.renderer.texture): packed overlay coordinates.
package net.minecraft.client.renderer.texture

object OverlayTexture { const val NO_OVERLAY = 10 shl 16 }
