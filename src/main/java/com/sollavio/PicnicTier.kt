package com.sollavio

import net.minecraft.world.level.material.MapColor

/**
 * The picnic tiers and their stats.
 */
enum class PicnicTier(
    /** Registry path of this tier's base block. */
    val blockId: String,

    /** Amount of fuel this tier consumes. */
    val fuelCost: Int,

    /** Maximum spawn count. */
    val spawnCap: Int,

    /** Spawn radius in blocks. */
    val radius: Double,

    /** Number of seats. */
    val seats: Int,
    /** Map color of this tier's block. */
    val mapColor: MapColor,
    val underwater: Boolean = false
) {
    /**
     * GLAMPING and DIVING set fuelCost to 0, so only BASIC and CAMPING consume fuel.
     */
    BASIC(
        blockId = "picnic_table",
        fuelCost = 5,
        spawnCap = 5,
        radius = 32.0,
        seats = 2,
        mapColor = MapColor.COLOR_RED
    ),
    CAMPING(
        blockId = "camping_picnic_table",
        fuelCost = 1,
        spawnCap = 8,
        radius = 48.0,
        seats = 3,
        mapColor = MapColor.COLOR_GREEN
    ),
    GLAMPING(
        blockId = "glamping_table",
        fuelCost = 0,
        spawnCap = 12,
        radius = 64.0,
        seats = 4,
        mapColor = MapColor.GOLD
    ),
    /**
     * Only this tier sets underwater; every other tier falls back to the default false.
     */
    DIVING(
        blockId = "diving_picnic_table",
        fuelCost = 0,
        spawnCap = 12,
        radius = 64.0,
        seats = 4,
        mapColor = MapColor.WATER,
        underwater = true
    );

    /**
     * firstOrNull uses declaration order, so blockId values must stay unique and match exactly, or
     * the later tier can never be found.
     */
    companion object {
        /** Resolve a tier from its registry [blockId], or null if it isn't a picnic block. */
        fun fromBlockId(id: String): PicnicTier? = entries.firstOrNull { it.blockId == id }
    }
}
