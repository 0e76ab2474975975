// Stand-in for Cobblemon's events.
package com.cobblemon.mod.common.api.events

import com.cobblemon.mod.common.api.Priority
import com.cobblemon.mod.common.client.gui.interact.wheel.InteractWheelOption
import com.cobblemon.mod.common.pokemon.Pokemon
import net.minecraft.server.level.ServerPlayer

class EventObservable<T> {
    private val handlers = mutableListOf<Pair<Priority, (T) -> Unit>>()
    fun subscribe(priority: Priority = Priority.NORMAL, handler: (T) -> Unit) { handlers += priority to handler; handlers.sortByDescending { it.first } }
    fun post(event: T) = event.also { e -> handlers.toList().forEach { it.second(e) } }
}

/** [calculate] folds the base 1-in-8192 chance through every modification function. */
class ShinyChanceCalculationEvent(val pokemon: Pokemon) {
    private val functions = mutableListOf<(Float, ServerPlayer?, Pokemon) -> Float>()
    fun addModificationFunction(function: (Float, ServerPlayer?, Pokemon) -> Float) { functions += function }
    /**
     * This stub always starts from a fixed 8192, whereas Cobblemon's event starts from the base
     * chance it is created with.
     */
    fun calculate(player: ServerPlayer?) = functions.fold(8192f) { chance, f -> f(chance, player, pokemon) }
}

class PokemonInteractionGUICreationEvent(val pokemonID: java.util.UUID) {
    val options = mutableListOf<InteractWheelOption>()
    fun addFillingOption(option: InteractWheelOption) { options += option }
}

object CobblemonEvents {
    val SHINY_CHANCE_CALCULATION = EventObservable<ShinyChanceCalculationEvent>()
    val POKEMON_INTERACTION_GUI_CREATION = EventObservable<PokemonInteractionGUICreationEvent>()
}
