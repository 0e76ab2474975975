// Stand-in for Minecraft 1.21.1 geometry (net.minecraft.world.phys): vectors, boxes and hit results.
package net.minecraft.world.phys

import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import kotlin.math.sqrt

data class Vec3(val x: Double, val y: Double, val z: Double) {
    fun add(dx: Double, dy: Double, dz: Double) = Vec3(x + dx, y + dy, z + dz)
    fun add(o: Vec3) = add(o.x, o.y, o.z)
    fun subtract(o: Vec3) = Vec3(x - o.x, y - o.y, z - o.z)
    fun scale(f: Double) = Vec3(x * f, y * f, z * f)
    fun lengthSqr() = x * x + y * y + z * z
    fun length() = sqrt(lengthSqr())
    fun normalize(): Vec3 = length().let { if (it < 1.0E-4) ZERO else Vec3(x / it, y / it, z / it) }
    fun distanceToSqr(o: Vec3) = subtract(o).lengthSqr()
    companion object {
        val ZERO = Vec3(0.0, 0.0, 0.0)
        fun atCenterOf(pos: BlockPos) = Vec3(pos.x + 0.5, pos.y + 0.5, pos.z + 0.5)
    }
}

/**
 * Corners are kept as given; the game's constructor sorts each axis so min is never above max.
 */
data class AABB(val minX: Double, val minY: Double, val minZ: Double, val maxX: Double, val maxY: Double, val maxZ: Double) {
    fun intersects(o: AABB) = minX < o.maxX && maxX > o.minX && minY < o.maxY && maxY > o.minY && minZ < o.maxZ && maxZ > o.minZ
    fun move(dx: Double, dy: Double, dz: Double) = AABB(minX + dx, minY + dy, minZ + dz, maxX + dx, maxY + dy, maxZ + dz)
    companion object {
        fun ofSize(c: Vec3, xs: Double, ys: Double, zs: Double) =
            AABB(c.x - xs / 2, c.y - ys / 2, c.z - zs / 2, c.x + xs / 2, c.y + ys / 2, c.z + zs / 2)
    }
}

open class HitResult(val location: Vec3)

class BlockHitResult(location: Vec3, val direction: Direction, val blockPos: BlockPos, val isInside: Boolean) : HitResult(location)
