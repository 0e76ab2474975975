// Stand-in for Minecraft 1.21.1 LevelChunk: the block entities of one 16x16 column.
package net.minecraft.world.level.chunk

import net.minecraft.core.BlockPos
import net.minecraft.world.level.block.entity.BlockEntity

class LevelChunk(val x: Int, val z: Int) {
    val blockEntities: MutableMap<BlockPos, BlockEntity> = LinkedHashMap()
    var unsaved = false
}
