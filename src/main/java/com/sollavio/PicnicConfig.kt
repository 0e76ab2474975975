package com.sollavio

import net.minecraft.world.item.Item
import net.minecraft.world.item.Items

/**
 * Balance values for picnics. Values are compile-time constants.
 */
object PicnicConfig {
    /** Item used as picnic fuel. */
    val FUEL_ITEM: Item = Items.BREAD

    /** Spawning tuning. */
    const val MIN_SPAWN_COUNT = 0
    const val DENSITY_MULTIPLIER = 40f
    const val MAX_SPAWN_PASSES = 16

    /** Reroll cooldown in ticks. */
    const val REROLL_COOLDOWN_TICKS = 10L

    /**
     * coerceIn throws if max is below MIN_SPAWN_COUNT (0), so max must be non-negative. Example:
     * clampCount(15, 12) = 12.
     */
    fun clampCount(value: Int, max: Int): Int {
        return value.coerceIn(MIN_SPAWN_COUNT, max)
    }
}
