/*
 * Renders a picnic table block entity as a prop spread over several cells by drawing an ordinary
 * block model into each cell that the layout marks as table or seat. render walks the layout's
 * cell offsets, asks PicnicLayout for each cell's role, and builds a block state with tableState
 * or benchState. tableState picks a colour and switches on a connection property toward each
 * neighbouring table cell, and benchState picks a wood, a facing and a shape from the seats on
 * either side. Every neighbour check goes through cellRole, so the layout alone decides which
 * cells join, and materials are parsed from the block entity's variant ids with fallbacks.
 */
package com.sollavio.client

import com.sollavio.SollaVio
import com.sollavio.block.PicnicLayout
import com.sollavio.block.PicnicTableBlockEntity
import com.sollavio.block.render.RenderBenchBlock
import com.mojang.blaze3d.vertex.PoseStack
import net.minecraft.client.renderer.LevelRenderer
import net.minecraft.client.renderer.MultiBufferSource
import net.minecraft.client.renderer.block.BlockRenderDispatcher
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider
import net.minecraft.client.renderer.texture.OverlayTexture
import net.minecraft.core.Direction
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.block.state.properties.Property

/**
 * Draws the picnic table and its benches across the layout's cells, one block model per cell,
 * picking each cell's model from its role in [PicnicLayout].
 */
class PicnicTableRenderer(context: BlockEntityRendererProvider.Context) : BlockEntityRenderer<PicnicTableBlockEntity> {
    /**
     * Used to draw whole block models for each cell, so no custom geometry is needed.
     */
    private val blockRenderer: BlockRenderDispatcher = context.blockRenderDispatcher

    // The prop spans cells beyond the block entity's own position, so don't cull it by that position.
    override fun shouldRenderOffScreen(be: PicnicTableBlockEntity) = true

    override fun render(
        be: PicnicTableBlockEntity,
        partialTick: Float,
        pose: PoseStack,
        buffers: MultiBufferSource,
        packedLight: Int,
        packedOverlay: Int,
    ) {
        // The level is needed for light lookups, so nothing is drawn while the block entity has
        // none.
        val level = be.level ?: return
        val origin = be.blockPos
        val facing = be.facing

        // Offsets are relative to the block entity's position and depend on facing, so the same
        // tier lays out differently when rotated.
        for ((dx, dz) in PicnicLayout.cellOffsets(facing)) {
            val state =
                when (PicnicLayout.role(dx, dz, facing, be.tier.seats)) {
                    PicnicLayout.Role.TABLE -> tableState(be, dx, dz, facing)
                    PicnicLayout.Role.SEAT -> benchState(be, dx, dz, facing)
                    else -> null
                } ?: continue
            // Push and pop keep each cell's translation from carrying over into the next cell.
            pose.pushPose()
            pose.translate(dx.toDouble(), 0.0, dz.toDouble())
            // Light each part at its own cell so a half shadowed by terrain doesn't drag the rest.
            val cellLight = LevelRenderer.getLightColor(level, origin.offset(dx, 0, dz))
            // The packedLight and packedOverlay parameters are not used: the light comes from each
            // cell, and no overlay is applied.
            blockRenderer.renderSingleBlock(state, pose, buffers, cellLight, OverlayTexture.NO_OVERLAY)
            pose.popPose()
        }
    }

    private fun tableColor(be: PicnicTableBlockEntity): String {
        // Strips the namespace and suffix from the variant id, so an id like mod:blue_table gives
        // blue.
        val color = be.variants.table.substringAfterLast(':').removeSuffix("_table")
        if (color in SollaVio.TABLE_COLORS) return color
        // An unknown colour falls back to the tier's colour, and then to red.
        return SollaVio.TABLE_COLOR_BY_TIER[be.tier] ?: "red"
    }

    private fun benchWood(be: PicnicTableBlockEntity): String {
        // An id like mod:birch_dining_bench gives birch, and any wood not in BENCH_WOODS becomes
        // oak.
        val wood = be.variants.bench.substringAfterLast(':').removeSuffix("_dining_bench")
        return if (wood in SollaVio.BENCH_WOODS) wood else "oak"
    }

    private fun tableState(
        be: PicnicTableBlockEntity,
        dx: Int,
        dz: Int,
        facing: Direction,
    ): BlockState {
        val color = tableColor(be)
        // getValue throws if RENDER_TABLE_BLOCKS has no red entry, so that entry must always be
        // registered.
        var state =
            (SollaVio.RENDER_TABLE_BLOCKS[color] ?: SollaVio.RENDER_TABLE_BLOCKS.getValue("red"))
                .defaultBlockState()
        // Each side whose neighbour cell is also table gets its property set to true, so adjacent
        // table pieces draw joined; sides facing a bench or an empty cell stay at the default.
        for ((dir, prop) in DIR_PROPS) {
            // stepX and stepZ are unit offsets; for example, NORTH is (0, -1), so the cell checked
            // is the one toward negative z.
            val neighbourIsTable = cellRole(be, dx + dir.stepX, dz + dir.stepZ, facing) == PicnicLayout.Role.TABLE
            if (neighbourIsTable) {
                state = state.withProperty(prop, "true")
            }
        }
        return state
    }

    private fun benchState(
        be: PicnicTableBlockEntity,
        dx: Int,
        dz: Int,
        facing: Direction,
    ): BlockState {
        val seat = PicnicLayout.seatFacing(dx, dz, facing)
        val wood = benchWood(be)
        var state = (SollaVio.RENDER_BENCH_BLOCKS[wood] ?: SollaVio.RENDER_BENCH_BLOCKS.getValue("oak"))
            .defaultBlockState()
            .setValue(RenderBenchBlock.FACING, seat)
        // If the bench block has no shape property, or rejects the value, withProperty leaves the
        // state unchanged.
        state = state.withProperty("shape", benchShape(be, dx, dz, facing, seat))
        return state
    }

    /**
     * Picks a bench model from the seats beside it: benches facing the same way join into a run of
     * `left`/`middle`/`right` pieces, and a lone bench is `single`.
     */
    private fun benchShape(
        be: PicnicTableBlockEntity,
        dx: Int,
        dz: Int,
        facing: Direction,
        seat: Direction,
    ): String {
        // Left and right are taken relative to the seat's facing: for a seat facing NORTH,
        // counterClockWise is WEST and clockWise is EAST.
        val leftFacing = neighbourSeatFacing(be, dx + seat.counterClockWise.stepX, dz + seat.counterClockWise.stepZ, facing)
        val rightFacing = neighbourSeatFacing(be, dx + seat.clockWise.stepX, dz + seat.clockWise.stepZ, facing)
        val left = leftFacing != null
        val right = rightFacing != null
        val leftDiff = left && leftFacing != seat
        val rightDiff = right && rightFacing != seat
        // Traced cases: same-facing seats on both sides give middle; a same-facing seat only on
        // the left gives left; a different-facing seat on the left and any seat on the right gives
        // right; a different-facing seat on each side gives single.
        return when {
            !left && !right -> "single"
            leftDiff && rightDiff -> "single"
            leftDiff && right -> "right"
            rightDiff && left -> "left"
            leftDiff -> "single"
            rightDiff -> "single"
            !left -> "right"
            !right -> "left"
            else -> "middle"
        }
    }

    /**
     * Returns null for any cell that is not a seat, so a table or empty neighbour counts the same
     * as no neighbour.
     */
    private fun neighbourSeatFacing(
        be: PicnicTableBlockEntity,
        dx: Int,
        dz: Int,
        facing: Direction,
    ): Direction? =
        if (cellRole(be, dx, dz, facing) == PicnicLayout.Role.SEAT) {
            PicnicLayout.seatFacing(dx, dz, facing)
        } else {
            null
        }

    /**
     * Neighbour offsets can fall outside the layout, so the role may be null, and callers compare
     * it with == rather than dereferencing it.
     */
    private fun cellRole(
        be: PicnicTableBlockEntity,
        dx: Int,
        dz: Int,
        facing: Direction,
    ): PicnicLayout.Role? = PicnicLayout.role(dx, dz, facing, be.tier.seats)

    /**
     * Sets a property by its name and string value, so a block lacking that property, or a value
     * it cannot parse, returns the state unchanged instead of throwing.
     */
    private fun BlockState.withProperty(
        name: String,
        value: String,
    ): BlockState {
        // The cast drops the property's value type so that setValue accepts whatever getValue
        // parsed from the string.
        @Suppress("UNCHECKED_CAST")
        val property = block.stateDefinition.getProperty(name) as? Property<Comparable<*>> ?: return this
        val parsed = property.getValue(value).orElse(null) ?: return this
        return setValue(property, parsed)
    }

    companion object {
        /**
         * Pairs each horizontal direction with the table block's connection property name used in
         * tableState.
         */
        private val DIR_PROPS =
            listOf(
                Direction.NORTH to "north",
                Direction.EAST to "east",
                Direction.SOUTH to "south",
                Direction.WEST to "west",
            )
    }
}
