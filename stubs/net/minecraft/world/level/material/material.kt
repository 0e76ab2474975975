// Stand-in for Minecraft 1.21.1 fluids and map colours (net.minecraft.world.level.material).
package net.minecraft.world.level.material

import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.state.BlockState

open class Fluid(val name: String) {
    fun defaultFluidState() = FluidState(this)
}

class FluidState(val type: Fluid) {
    fun `is`(fluid: Fluid) = type === fluid
    val isEmpty get() = type === Fluids.EMPTY
    /**
     * Any non-empty fluid gives water here; the game gives each fluid its own block and level.
     */
    fun createLegacyBlock(): BlockState = (if (isEmpty) Blocks.AIR else Blocks.WATER).defaultBlockState()
}

object Fluids {
    val EMPTY = Fluid("empty")
    val WATER = Fluid("water")
}

class MapColor private constructor(val id: Int, val col: Int) {
    companion object {
        val NONE = MapColor(0, 0)
        val COLOR_RED = MapColor(28, 0x993333)
        val COLOR_GREEN = MapColor(27, 0x667F33)
        val GOLD = MapColor(30, 0xFAEE4D)
        val WATER = MapColor(12, 0x4040FF)
        val WOOD = MapColor(13, 0x8F7748)
    }
}
