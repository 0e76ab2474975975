/*
 * Defines a block whose state holds a horizontal facing, a BenchShape and a waterlogged flag. Init
 * sets the default state to NORTH, SINGLE and not waterlogged. Placement then overrides only the
 * facing, so SHAPE and WATERLOGGED start at those defaults.
 */
package com.sollavio.block.render

import net.minecraft.core.Direction
import net.minecraft.world.item.context.BlockPlaceContext
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.HorizontalDirectionalBlock
import net.minecraft.world.level.block.state.BlockBehaviour
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.block.state.StateDefinition
import net.minecraft.world.level.block.state.properties.BlockStateProperties
import net.minecraft.world.level.block.state.properties.BooleanProperty
import net.minecraft.world.level.block.state.properties.DirectionProperty
import net.minecraft.world.level.block.state.properties.EnumProperty

class RenderBenchBlock(properties: BlockBehaviour.Properties) : Block(properties) {
    companion object {
        val FACING: DirectionProperty = HorizontalDirectionalBlock.FACING
        val SHAPE: EnumProperty<BenchShape> = EnumProperty.create("shape", BenchShape::class.java)
        val WATERLOGGED: BooleanProperty = BlockStateProperties.WATERLOGGED
    }

    init {
        registerDefaultState(
            stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(SHAPE, BenchShape.SINGLE)
                .setValue(WATERLOGGED, false)
        )
    }

    /**
     * Runs from the Block constructor, before init, so every property set in the default state
     * must be listed here or setValue throws.
     */
    override fun createBlockStateDefinition(builder: StateDefinition.Builder<Block, BlockState>) {
        builder.add(FACING, SHAPE, WATERLOGGED)
    }

    /**
     * Faces the block back toward the placer: a player looking east gets FACING = WEST.
     */
    override fun getStateForPlacement(context: BlockPlaceContext): BlockState {
        return defaultBlockState()
            .setValue(FACING, context.horizontalDirection.opposite)
    }
}
