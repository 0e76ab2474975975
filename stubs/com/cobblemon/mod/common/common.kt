// Stand-in for Cobblemon's core: start-up registration and the players' parties.
package com.cobblemon.mod.common

import com.cobblemon.mod.common.block.PokeSnackBlock
import com.cobblemon.mod.common.block.entity.PokeSnackBlockEntity
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.cobblemon.mod.common.pokemon.Pokemon
import net.minecraft.core.registries.BuiltInRegistries as R
import net.minecraft.resources.ResourceLocation
import net.minecraft.server.level.ServerPlayer
import java.util.UUID

/** Up to six Pokémon, owned by the player. */
class PlayerPartyStore(val playerUUID: UUID) : Iterable<Pokemon> {
    private val slots = mutableListOf<Pokemon>()
    fun add(pokemon: Pokemon) = (slots.size < 6 && pokemon !in slots).also { if (it) { pokemon.ownerUUID = playerUUID; slots += pokemon } }
    override fun iterator() = slots.toList().iterator()
}

class PokemonStoreManager {
    private val parties = HashMap<UUID, PlayerPartyStore>()
    fun getParty(player: ServerPlayer) = parties.getOrPut(player.uuid) { PlayerPartyStore(player.uuid) }
}

object Cobblemon {
    val storage = PokemonStoreManager()

    fun initialize() {
        fun id(path: String) = ResourceLocation.fromNamespaceAndPath("cobblemon", path)
        R.BLOCK.register(id("poke_snack"), PokeSnackBlock.BLOCK)
        R.BLOCK_ENTITY_TYPE.register(id("poke_snack"), PokeSnackBlockEntity.TYPE)
        R.ENTITY_TYPE.register(id("pokemon"), PokemonEntity.TYPE)
    }
}
