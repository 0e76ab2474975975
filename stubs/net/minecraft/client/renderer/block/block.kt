// Stand-in for Minecraft 1.21.1 BlockRenderDispatcher (net.minecraft.client.renderer.block): records each block model draw.
package net.minecraft.client.renderer.block

import com.mojang.blaze3d.vertex.PoseStack
import net.minecraft.client.renderer.ItemBlockRenderTypes
import net.minecraft.client.renderer.MultiBufferSource
import net.minecraft.world.level.block.state.BlockState

class BlockRenderDispatcher {
    /**
     * packedOverlay goes unused here, while the game passes it to the model.
     */
    fun renderSingleBlock(state: BlockState, pose: PoseStack, buffers: MultiBufferSource, packedLight: Int, packedOverlay: Int) {
        val t = pose.translation
        buffers.draws += MultiBufferSource.Draw(ItemBlockRenderTypes.getChunkRenderType(state), state, t[0], t[1], t[2], packedLight)
    }
}
