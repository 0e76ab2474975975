// Stand-in for Minecraft 1.21.1 Frustum (net.minecraft.client.renderer.culling): what the camera sees, here by distance.
package net.minecraft.client.renderer.culling

import net.minecraft.world.phys.AABB

class Frustum(val x: Double, val y: Double, val z: Double, val distance: Double = 128.0) {
    fun isVisible(b: AABB) = listOf(b.minX - x, x - b.maxX, b.minY - y, y - b.maxY, b.minZ - z, z - b.maxZ)
        .chunked(2) { maxOf(it[0], it[1], 0.0) }.sumOf { it * it } <= distance * distance
}
