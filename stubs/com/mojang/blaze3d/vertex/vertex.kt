// Stand-in for Minecraft 1.21.1 PoseStack (com.mojang.blaze3d.vertex): a stack of translations.
package com.mojang.blaze3d.vertex

class PoseStack {
    private val stack = ArrayDeque(listOf(DoubleArray(3)))
    /** The current (x, y, z) translation. */
    val translation get() = stack.last().copyOf()
    fun pushPose() = stack.addLast(translation)
    fun popPose() { check(stack.size > 1); stack.removeLast() }
    fun translate(x: Double, y: Double, z: Double) = stack.last().let { it[0] += x; it[1] += y; it[2] += z }
    fun translate(x: Float, y: Float, z: Float) = translate(x.toDouble(), y.toDouble(), z.toDouble())
}
