// Stand-in for Minecraft 1.21.1 block entity renderers (net.minecraft.client.renderer.blockentity): providers per type.
package net.minecraft.client.renderer.blockentity

import com.mojang.blaze3d.vertex.PoseStack
import net.minecraft.client.renderer.*
import net.minecraft.client.renderer.block.BlockRenderDispatcher
import net.minecraft.client.renderer.texture.OverlayTexture
import net.minecraft.world.level.block.entity.*

interface BlockEntityRenderer<T : BlockEntity> {
    fun render(be: T, partialTick: Float, pose: PoseStack, buffers: MultiBufferSource, packedLight: Int, packedOverlay: Int)
    fun shouldRenderOffScreen(be: T) = false
}

fun interface BlockEntityRendererProvider<T : BlockEntity> {
    fun create(context: Context): BlockEntityRenderer<T>
    class Context(val blockRenderDispatcher: BlockRenderDispatcher = BlockRenderDispatcher())
}

object BlockEntityRenderers {
    private val PROVIDERS = HashMap<BlockEntityType<*>, BlockEntityRendererProvider<*>>()
    fun <T : BlockEntity> register(type: BlockEntityType<out T>, provider: BlockEntityRendererProvider<T>) { PROVIDERS[type] = provider }
    /**
     * Builds a fresh renderer on every call, while the game builds each renderer once on resource
     * reload and reuses it.
     */
    fun create(type: BlockEntityType<*>) = PROVIDERS[type]?.create(BlockEntityRendererProvider.Context())

    /** As the dispatcher: draws [be] lit at its position; false without a renderer or level. */
    @Suppress("UNCHECKED_CAST")
    fun <E : BlockEntity> render(be: E, partialTick: Float, pose: PoseStack, buffers: MultiBufferSource): Boolean {
        val level = be.level ?: return false
        val renderer = create(be.type) as BlockEntityRenderer<E>? ?: return false
        renderer.render(be, partialTick, pose, buffers, LevelRenderer.getLightColor(level, be.blockPos), OverlayTexture.NO_OVERLAY)
        return true
    }
}
