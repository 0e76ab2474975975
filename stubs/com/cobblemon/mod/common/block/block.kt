// Stand-in for Cobblemon's Poké Snack block.
package com.cobblemon.mod.common.block

import com.cobblemon.mod.common.block.entity.PokeSnackBlockEntity
import net.minecraft.core.BlockPos
import net.minecraft.world.level.block.*
import net.minecraft.world.level.block.state.*
import net.minecraft.world.level.block.state.properties.IntegerProperty

class PokeSnackBlock : Block(BlockBehaviour.Properties.of().strength(0.5f)), EntityBlock {
    override fun createBlockStateDefinition(builder: StateDefinition.Builder<Block, BlockState>) { builder.add(BITES) }
    override fun newBlockEntity(pos: BlockPos, state: BlockState) = PokeSnackBlockEntity(pos, state)

    companion object {
        val BITES: IntegerProperty = IntegerProperty.create("bites", 0, 8)
        val BLOCK = PokeSnackBlock()
    }
}
