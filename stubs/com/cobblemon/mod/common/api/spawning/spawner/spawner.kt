// Stand-in for Cobblemon's spawners.
package com.cobblemon.mod.common.api.spawning.spawner

import com.cobblemon.mod.common.api.events.*
import com.cobblemon.mod.common.api.spawning.SpawnCause
import com.cobblemon.mod.common.api.spawning.influence.SpawningInfluence
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.cobblemon.mod.common.pokemon.*
import net.minecraft.core.BlockPos
import net.minecraft.server.level.*
import net.minecraft.world.phys.*

class SpawningZoneInput(val cause: SpawnCause, val level: ServerLevel, val center: BlockPos)

/** Spawns wild Pokémon on the ground within [radius] (x, z) of a zone's centre. */
abstract class AreaSpawner(val radius: Int) {
    val influences = mutableListOf<SpawningInfluence>()
    var maxPokemonPerChunk = 1f

    abstract fun getZoneInput(cause: SpawnCause): SpawningZoneInput?

    /** One spawn a pass (at most [maxSpawns]), within the zone's per-chunk cap; species weighted by [influences]. */
    fun runForArea(zone: SpawningZoneInput, maxSpawns: Int?): List<PokemonEntity> {
        val (level, c, r) = Triple(zone.level, zone.center, radius)
        val (x0, x1, z0, z1) = listOf(c.x - r, c.x + r + 16, c.z - r, c.z + r + 16).map { (it shr 4) * 16.0 }
        val chunks = ((x1 - x0) * (z1 - z0) / 256).toInt()
        val present = level.getEntitiesOfClass(PokemonEntity::class.java, AABB(x0, -64.0, z0, x1, 320.0, z1)) { it.pokemon.isWild() }.size
        val weights = Species.ALL.map { s -> influences.fold(s.weight) { w, i -> i.affectWeight(s, w) } }
        val rnd = level.random
        return (1..minOf((maxPokemonPerChunk * chunks).toInt() - present, 1, maxSpawns ?: 1)).mapNotNull {
            val (x, z) = c.x - r + rnd.nextInt(2 * r + 1) to c.z - r + rnd.nextInt(2 * r + 1)
            var y = c.y + 8
            while (y > -64 && level.getBlockState(BlockPos(x, y - 1, z)).isAir) y--
            var roll = rnd.nextFloat() * weights.sum()
            val s = Species.ALL.getOrNull(weights.indexOfFirst { roll -= it; roll < 0 })
            if (s == null || !level.getBlockState(BlockPos(x, y, z)).isAir) return@mapNotNull null
            val p = Pokemon(s, s.levels.first + rnd.nextInt(s.levels.count()))
            val chance = CobblemonEvents.SHINY_CHANCE_CALCULATION.post(ShinyChanceCalculationEvent(p)).calculate(zone.cause.entity as? ServerPlayer)
            p.shiny = rnd.nextFloat() < 1f / chance
            PokemonEntity(level, p).spawnAt(Vec3(x + 0.5, y.toDouble(), z + 0.5))
        }
    }
}

open class FixedAreaSpawner(val level: ServerLevel?, val position: BlockPos, radius: Int) : AreaSpawner(radius) {
    override fun getZoneInput(cause: SpawnCause) = level?.let { SpawningZoneInput(cause, it, position) }
}

class PlayerSpawner(val player: ServerPlayer) : AreaSpawner(24) {
    override fun getZoneInput(cause: SpawnCause) = if (player.isRemoved) null else SpawningZoneInput(cause, player.serverLevel(), player.blockPosition())
}

object PlayerSpawnerFactory { fun create(player: ServerPlayer) = PlayerSpawner(player) }
