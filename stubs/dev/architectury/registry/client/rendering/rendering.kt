// Stand-in for Architectury's client rendering registries (dev.architectury.registry.client.rendering).
package dev.architectury.registry.client.rendering

import net.minecraft.client.renderer.*
import net.minecraft.client.renderer.blockentity.*
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.entity.*

object BlockEntityRendererRegistry {
    fun <T : BlockEntity> register(type: BlockEntityType<out T>, provider: BlockEntityRendererProvider<T>) = BlockEntityRenderers.register(type, provider)
}

object RenderTypeRegistry {
    fun register(type: RenderType, vararg blocks: Block) = blocks.forEach { ItemBlockRenderTypes.setRenderLayer(it, type) }
}
