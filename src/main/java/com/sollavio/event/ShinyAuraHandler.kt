package com.sollavio.event

import com.cobblemon.mod.common.api.Priority
import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.pokemon.Pokemon
import net.minecraft.server.level.ServerPlayer
import kotlin.math.min

/** Subscribes to `SHINY_CHANCE_CALCULATION` so a picnic aura improves shiny odds. */
object ShinyAuraHandler {

    fun register() {
        CobblemonEvents.SHINY_CHANCE_CALCULATION.subscribe(Priority.LOWEST) { event ->
            event.addModificationFunction { chance: Float, player: ServerPlayer?, _: Pokemon ->
                val auraProb = player?.let { PicnicAura.probabilityFor(it.uuid) } ?: 0.0
                // A null player or no aura leaves the incoming chance unchanged. Otherwise 0.01
                // becomes 1-in-100, and min keeps any smaller existing N, since a smaller N means
                // better odds.
                if (auraProb <= 0.0) {
                    chance
                } else {
                    // Convert the desired probability (0..1) into a 1-in-N chance.
                    val auraDenominator = (1.0 / auraProb).toFloat()
                    // Take the LOWEST (best for player) chance among all modifiers.
                    min(chance, auraDenominator)
                }
            }
        }
    }
}
