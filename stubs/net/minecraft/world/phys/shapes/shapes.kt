// Stand-in for Minecraft 1.21.1 block shapes (net.minecraft.world.phys.shapes).
package net.minecraft.world.phys.shapes

import net.minecraft.world.phys.AABB

data class VoxelShape(val boxes: List<AABB>) {
    val isEmpty get() = boxes.isEmpty()
    /**
     * Always measures Y and gives 0.0 if empty; the game's max takes an axis argument.
     */
    fun max(): Double = boxes.maxOfOrNull { it.maxY } ?: 0.0
}

object Shapes {
    private val EMPTY = VoxelShape(emptyList())
    private val BLOCK = box(0.0, 0.0, 0.0, 1.0, 1.0, 1.0)
    fun empty() = EMPTY
    fun block() = BLOCK
    fun box(x1: Double, y1: Double, z1: Double, x2: Double, y2: Double, z2: Double) = VoxelShape(listOf(AABB(x1, y1, z1, x2, y2, z2)))
}

interface CollisionContext {
    companion object { private val EMPTY = object : CollisionContext {}; fun empty() = EMPTY }
}
