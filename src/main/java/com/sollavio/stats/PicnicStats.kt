/*
 * Keeps process-wide reroll counters. Every method is synchronized on the object, so recording,
 * reading and resetting never interleave. Each recording also writes one log line.
 */
package com.sollavio.stats

import com.cobblemon.mod.common.pokemon.Pokemon
import com.sollavio.SollaVio
import net.minecraft.core.BlockPos
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.level.ServerPlayer

/** Reroll aggregates since start (or the last reset), and one log line per reroll. */
object PicnicStats {
    private var rerolls = 0
    private var despawned = 0
    private var spawned = 0
    private var shiniesSpawned = 0
    private var snackRerolls = 0

    @Synchronized
    fun recordReroll(
        level: ServerLevel,
        player: ServerPlayer,
        despawned: List<Pokemon>,
        spawned: List<Pokemon>,
        snackPos: BlockPos?,
        snackNbt: String?,
    ) {
        // Example: 3 despawned and 2 spawned, 1 of them shiny, add 1, 3, 2 and 1 to the counters,
        // with no snack change.
        rerolls++
        this.despawned += despawned.size
        this.spawned += spawned.size
        shiniesSpawned += spawned.count { it.shiny }
        // A reroll counts as seasoned whenever a snack position is given; the NBT only goes into
        // the log.
        if (snackPos != null) snackRerolls++
        SollaVio.LOGGER.info(
            "Reroll by {} at {}: despawned [{}], spawned [{}], snack {}",
            player.gameProfile.name, player.blockPosition(), names(despawned), names(spawned),
            snackPos?.let { "$it $snackNbt" } ?: "none",
        )
    }

    /**
     * Gives for example "shiny pikachu, eevee"; an empty list gives an empty string.
     */
    private fun names(pokemon: List<Pokemon>) = pokemon.joinToString { (if (it.shiny) "shiny " else "") + it.species.name }

    @Synchronized
    fun summary(): List<String> = listOf(
        "rerolls=$rerolls  withSnack=$snackRerolls",
        "despawned=$despawned  spawned=$spawned  shiniesSpawned=$shiniesSpawned",
    )

    @Synchronized
    fun resetAggregates() {
        rerolls = 0
        despawned = 0
        spawned = 0
        shiniesSpawned = 0
        snackRerolls = 0
    }
}
