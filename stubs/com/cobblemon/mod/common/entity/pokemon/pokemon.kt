// Stand-in for Cobblemon's PokemonEntity.
package com.cobblemon.mod.common.entity.pokemon

import com.cobblemon.mod.common.pokemon.*
import net.minecraft.world.entity.*
import net.minecraft.world.level.Level
import net.minecraft.world.phys.Vec3
import java.util.UUID

class PokemonEntity(level: Level, val pokemon: Pokemon) : PathfinderMob(TYPE, level) {
    var battleId: UUID? = null
    val isBattling get() = battleId != null

    /** Puts this entity into its level at [pos] as [pokemon]'s entity. */
    fun spawnAt(pos: Vec3) = apply { moveTo(pos); level().addFreshEntity(this); pokemon.entity = this }

    companion object {
        val TYPE = EntityType<PokemonEntity>({ _, l -> PokemonEntity(l, Pokemon(Species.ALL[0], 1)) }, MobCategory.CREATURE, 0.7f, 0.9f)
    }
}
