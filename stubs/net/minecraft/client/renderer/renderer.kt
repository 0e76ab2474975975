// Stand-in for Minecraft 1.21.1 net.minecraft.client.renderer: render layers, block light, a buffer source recording draws.
package net.minecraft.client.renderer

import net.minecraft.core.BlockPos
import net.minecraft.world.level.BlockGetter
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.state.BlockState
import kotlin.math.abs

class RenderType(val name: String) {
    override fun toString() = name
    companion object {
        val SOLID = RenderType("solid")
        private val CUTOUT = RenderType("cutout")
        fun cutout() = CUTOUT
    }
}

object ItemBlockRenderTypes {
    val TYPE_BY_BLOCK = HashMap<Block, RenderType>()
    fun setRenderLayer(block: Block, type: RenderType) { TYPE_BY_BLOCK[block] = type }
    fun getChunkRenderType(state: BlockState) = TYPE_BY_BLOCK[state.block] ?: RenderType.SOLID
}

/** [draws] holds, in order, each block state or entity drawn at a pose translation. */
class MultiBufferSource {
    class Draw(val type: RenderType, val what: Any, val x: Double, val y: Double, val z: Double, val light: Int) {
        override fun toString() = "$what at ($x, $y, $z) light block ${light shr 4 and 15} sky ${light shr 20 and 15} [$type]"
    }
    val draws = mutableListOf<Draw>()
}

object LevelRenderer {
    /** Block light (strongest emitter within 15 blocks, less 1 per block) << 4 | sky light (15 if only air above) << 20. */
    fun getLightColor(level: BlockGetter, pos: BlockPos): Int {
        var block = 0
        for (dx in -15..15) for (dy in abs(dx) - 15..15 - abs(dx)) for (dz in abs(dx) + abs(dy) - 15..15 - abs(dx) - abs(dy))
            block = maxOf(block, level.getLightEmission(pos.offset(dx, dy, dz)) - abs(dx) - abs(dy) - abs(dz))
        val sky = if ((pos.y + 1 until 320).all { level.getBlockState(BlockPos(pos.x, it, pos.z)).isAir }) 15 else 0
        return minOf(block, 15) shl 4 or (sky shl 20)
    }
}
