// Stand-in for Minecraft 1.21.1 entity renderers (net.minecraft.client.renderer.entity): providers per entity type.
package net.minecraft.client.renderer.entity

import com.mojang.blaze3d.vertex.PoseStack
import net.minecraft.client.renderer.*
import net.minecraft.client.renderer.block.BlockRenderDispatcher
import net.minecraft.client.renderer.culling.Frustum
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.entity.*

abstract class EntityRenderer<T : Entity>(protected val context: EntityRendererProvider.Context) {
    abstract fun getTextureLocation(entity: T): ResourceLocation
    // Only the frustum test runs here, while the game also checks the entity's render distance and
    // noCulling and grows the box by 0.5.
    open fun shouldRender(entity: T, frustum: Frustum, camX: Double, camY: Double, camZ: Double) = frustum.isVisible(entity.boundingBox)

    /** Records the entity's textured model at the pose. */
    open fun render(entity: T, entityYaw: Float, partialTick: Float, pose: PoseStack, buffers: MultiBufferSource, packedLight: Int) {
        val t = pose.translation
        buffers.draws += MultiBufferSource.Draw(RenderType("entity ${getTextureLocation(entity)}"), entity, t[0], t[1], t[2], packedLight)
    }
}

fun interface EntityRendererProvider<T : Entity> {
    fun create(context: Context): EntityRenderer<T>
    class Context(val blockRenderDispatcher: BlockRenderDispatcher = BlockRenderDispatcher())
}

object EntityRenderers {
    private val PROVIDERS = HashMap<EntityType<*>, EntityRendererProvider<*>>()
    fun <T : Entity> register(type: EntityType<out T>, provider: EntityRendererProvider<T>) { PROVIDERS[type] = provider }
    fun create(type: EntityType<*>) = PROVIDERS[type]?.create(EntityRendererProvider.Context())
}
