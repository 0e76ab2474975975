package com.sollavio.block

import net.minecraft.core.Direction

/**
 * Geometry for a picnic set's 3×2 footprint. Each cell is a local (col, row) that maps to one
 * world offset via [cellOffsets]; roles, seat order and seat facing are keyed off these local cells.
 */
object PicnicLayout {

    enum class Role { TABLE, SEAT, PLAIN }

    /** Seat grid order by cell (col, row). Spawn-slot i maps to SEAT_ORDER[i]. */
    private val SEAT_ORDER: List<Pair<Int, Int>> = listOf(0 to 0, 2 to 0, 0 to 1, 2 to 1)

    /**
     * For Z-facing tables the footprint's three columns run along X; otherwise they run along Z.
     */
    private fun wideAlongX(facing: Direction): Boolean = facing.axis == Direction.Axis.Z

    /** The 3×2 footprint as world (offX, offZ) offsets, iterated column by column. */
    fun cellOffsets(facing: Direction): List<Pair<Int, Int>> = buildList {
        for (col in 0..2) for (row in 0..1) {
            // Example: facing NORTH, cell (col 2, row 1) is offset (2, 1); facing EAST it is (1,
            // 2).
            add(if (wideAlongX(facing)) col to row else row to col)
        }
    }

    /** Local (col, row) for world offset (offX, offZ) relative to the anchor, or null if outside. */
    private fun localOf(offX: Int, offZ: Int, facing: Direction): Pair<Int, Int>? {
        // Inverse of the cellOffsets mapping for the same facing.
        val (col, row) = if (wideAlongX(facing)) offX to offZ else offZ to offX
        return if (col in 0..2 && row in 0..1) col to row else null
    }

    /**
     * Role of the cell at world offset (offX, offZ) for a table of the given facing and seats,
     * or null if the offset lies outside the footprint.
     */
    fun role(offX: Int, offZ: Int, facing: Direction, seats: Int): Role? {
        val (col, row) = localOf(offX, offZ, facing) ?: return null
        if (col == 1) return Role.TABLE
        // Columns 0 and 2 are all listed in SEAT_ORDER, so the index is 0..3. With seats = 2 only
        // the row-0 end cells are seats; with 0 or less there are none.
        val spawnIdx = SEAT_ORDER.indexOf(col to row)
        return if (spawnIdx in 0 until seats) Role.SEAT else Role.PLAIN
    }

    /**
     * Horizontal facing a seat at world offset (offX, offZ) should face (toward the table).
     * Column 0 and offsets outside the footprint face the wide direction; every other column
     * faces the opposite way.
     */
    fun seatFacing(offX: Int, offZ: Int, facing: Direction): Direction {
        val wideFacing = if (wideAlongX(facing)) Direction.EAST else Direction.SOUTH
        // Offsets outside the footprint are treated as column 0.
        val col = localOf(offX, offZ, facing)?.first ?: 0
        return if (col == 0) wideFacing else wideFacing.opposite
    }
}
