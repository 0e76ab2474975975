package com.sollavio.reroll

import com.cobblemon.mod.common.api.spawning.SpawnCause
import com.cobblemon.mod.common.api.spawning.influence.SpawningInfluence
import com.cobblemon.mod.common.api.spawning.spawner.FixedAreaSpawner
import com.cobblemon.mod.common.api.spawning.spawner.PlayerSpawnerFactory
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.cobblemon.mod.common.pokemon.Pokemon
import com.sollavio.PicnicConfig
import com.sollavio.SollaVio
import com.sollavio.config.PicnicSettings
import com.sollavio.stats.PicnicStats
import java.lang.reflect.Method
import net.minecraft.core.BlockPos
import net.minecraft.nbt.CompoundTag
import net.minecraft.network.protocol.game.ClientboundRemoveEntitiesPacket
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.entity.BlockEntity
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.block.state.properties.IntegerProperty
import net.minecraft.world.phys.AABB
import kotlin.math.ceil

object PicnicReroller {

    private const val POKE_SNACK_BE_CLASS = "com.cobblemon.mod.common.block.entity.PokeSnackBlockEntity"

    data class RerollResult(val despawned: Int, val spawnedCount: Int)

    // Despawns wild Pokemon around the player (protected rares stay), then spawns a fresh
    // batch via Cobblemon's PlayerSpawner with a raised per-chunk Pokemon cap.
    fun reroll(level: ServerLevel, player: ServerPlayer, count: Int, radius: Double): RerollResult {
        /**
         * AABB.ofSize takes full side lengths, so this is a cube reaching radius blocks each way
         * from the player, not a sphere.
         */
        val box = AABB.ofSize(player.position(), radius * 2, radius * 2, radius * 2)
        val toDespawn = level.getEntitiesOfClass(PokemonEntity::class.java, box) { isRerollTarget(it) }

        // Capture the wild Pokémon about to despawn for the stats log.
        val despawnedSnapshots = toDespawn.map { it.pokemon }
        /**
         * IDs are read before discard so clients can be told which entities to drop.
         */
        val despawnedIds = toDespawn.map { it.id }.toIntArray()

        // Discard server-side.
        for (e in toDespawn) e.discard()

        // Make nearby clients drop the discarded entity IDs.
        forceClientRemoval(level, player, despawnedIds, radius)

        // We need both the block entity AND the BlockState (blockstate holds `bites`).
        val snack = if (count > 0) findNearbyPokeSnack(level, player) else null

        /**
         * Taken after the discard and before spawning, so the later UUID diff counts only Pokémon
         * that forceSpawn adds. Owned and protected ones still in the box are excluded.
         */
        val existingUuids = level.getEntitiesOfClass(PokemonEntity::class.java, box)
            .mapTo(HashSet()) { it.uuid }

        val spawned = if (count > 0) forceSpawn(player, count, snack?.influences ?: emptyList()) else 0

        // Take one bite off the snack and reload its block entity from the snapshot.
        snack?.let { restoreSnackToOneBite(level, it) }

        // Snapshot the newly spawned wild Pokémon (anything that didn't exist before the spawn
        // pass) so the stats log captures what actually landed in the world.
        val spawnedSnapshots = level.getEntitiesOfClass(PokemonEntity::class.java, box)
            .filter { it.uuid !in existingUuids }
            .map { it.pokemon }

        PicnicStats.recordReroll(
            level = level,
            player = player,
            despawned = despawnedSnapshots,
            spawned = spawnedSnapshots,
            snackPos = snack?.pos,
            snackNbt = snack?.beTag?.toString(),
        )

        return RerollResult(toDespawn.size, spawned)
    }

    // Sends a remove-entities packet to every player within radius + 32 blocks of the player.
    private fun forceClientRemoval(level: ServerLevel, player: ServerPlayer, ids: IntArray, radius: Double) {
        if (ids.isEmpty()) return
        val packet = ClientboundRemoveEntitiesPacket(*ids)
        // Adds a 32 block margin so players at the edge of the box still get the packet.
        val r2 = (radius + 32.0) * (radius + 32.0)
        for (p in level.players()) {
            if (p.distanceToSqr(player) <= r2) p.connection.send(packet)
        }
    }

    private class SnackRef(
        val pos: BlockPos,
        val stateBefore: BlockState,
        val beTag: CompoundTag,
        val influences: List<SpawningInfluence>,
    )

    private fun isProtectedRare(pokemon: Pokemon): Boolean =
        (PicnicSettings.protectShiny && pokemon.shiny) ||
            (PicnicSettings.protectLegendary && pokemon.isLegendary()) ||
            (PicnicSettings.protectMythical && pokemon.isMythical()) ||
            (PicnicSettings.protectUltraBeast && pokemon.isUltraBeast())

    // Runs PlayerSpawner.runForArea directly with the per-chunk entity cap raised,
    // for at most 16 passes or until the target count is reached.
    private fun forceSpawn(player: ServerPlayer, target: Int, extraInfluences: List<SpawningInfluence>): Int {
        val spawner = PlayerSpawnerFactory.create(player)
        /**
         * Multiplies the per-chunk Pokémon cap by 40, so a cap of 1.0 becomes 40.0.
         */
        spawner.maxPokemonPerChunk *= PicnicConfig.DENSITY_MULTIPLIER
        if (extraInfluences.isNotEmpty()) {
            // If adding influences fails, spawning goes on without the snack's influences.
            try { spawner.influences.addAll(extraInfluences) }
            catch (e: Exception) { SollaVio.LOGGER.debug("Could not apply poke-snack influences to reroll", e) }
        }

        var spawned = 0
        var pass = 0
        /**
         * Stops at the target, after 16 passes, or earlier when no zone is returned or a pass
         * yields nothing.
         */
        while (spawned < target && pass < PicnicConfig.MAX_SPAWN_PASSES) {
            pass++
            val cause = SpawnCause(spawner, player)
            val zone = spawner.getZoneInput(cause) ?: break
            val results = try {
                spawner.runForArea(zone, null)
            } catch (e: Exception) {
                SollaVio.LOGGER.debug("Area spawn pass errored", e)
                emptyList()
            }
            if (results.isEmpty()) break
            spawned += results.size
        }
        /**
         * A single pass can overshoot the target, so the reported count is capped. For example, 5
         * wanted and 7 landed reports 5.
         */
        return minOf(spawned, target)
    }

    private fun findNearbyPokeSnack(level: ServerLevel, player: ServerPlayer): SnackRef? {
        val center = player.blockPosition()
        val radius = PicnicSettings.actionDistance
        val r2 = radius * radius
        // Chunks to scan each side of the player's chunk. Radius 20 gives ceil(1.25) + 1 = 3,
        // which is a 7 by 7 chunk grid.
        val chunkR = ceil(radius / 16.0).toInt() + 1
        val cx = center.x shr 4
        val cz = center.z shr 4
        var bestBe: BlockEntity? = null
        var bestPos: BlockPos? = null
        var bestDist = Double.MAX_VALUE
        for (dx in -chunkR..chunkR) for (dz in -chunkR..chunkR) {
            // getChunkNow returns null for chunks that are not loaded, so those are skipped rather
            // than loaded.
            val chunk = level.chunkSource.getChunkNow(cx + dx, cz + dz) ?: continue
            for ((pos, be) in chunk.blockEntities) {
                // Matched by exact class name, so subclasses of the snack block entity are not
                // found.
                if (be::class.java.name != POKE_SNACK_BE_CLASS) continue
                val d = pos.distSqr(center)
                // Keeps the nearest snack within range. On equal distance the first one found
                // wins.
                if (d <= r2 && d < bestDist) { bestDist = d; bestBe = be; bestPos = pos }
            }
        }
        val be = bestBe ?: return null
        val pos = bestPos ?: return null
        val spawner = pokeSnackSpawner(be) ?: return null
        // Copy the snack spawner's influences, leaving out any SpawnCause entries.
        val influences = spawner.influences.filter { it !is SpawnCause }
        // Snapshot the snack's block entity NBT before forceSpawn; the restore loads
        // from this captured tag.
        val tag = try {
            be.saveWithFullMetadata(level.registryAccess())
        } catch (e: Exception) {
            SollaVio.LOGGER.debug("Could not snapshot poke-snack", e)
            // A failed snapshot means no snack is used: it adds no influences and takes no bite.
            return null
        }
        return SnackRef(pos.immutable(), level.getBlockState(pos), tag, influences)
    }

    // Sets the snack block to one more bite than `stateBefore` and reloads its block
    // entity from the snapshot; removes the block if no further bite value exists.
    private fun restoreSnackToOneBite(level: ServerLevel, snack: SnackRef) {
        val prop = snack.stateBefore.block.stateDefinition.getProperty("bites")
                // Without an integer bites property the snack is left untouched.
                as? IntegerProperty ?: return
        // This is one more bite than before. A snack at bites 2 goes to 3, and if 3 is not a valid
        // value the block is removed.
        val target = snack.stateBefore.getValue(prop) + 1
        if (target !in prop.possibleValues) {
            // No bites left — the snack is used up.
            level.removeBlock(snack.pos, false)
            return
        }
        val targetState = snack.stateBefore.setValue(prop, target)
        // UPDATE_ALL updates neighbours and sends the change to clients.
        level.setBlock(snack.pos, targetState, Block.UPDATE_ALL)
        // loadStatic with the pre-forceSpawn NBT snapshot
        val fresh = BlockEntity.loadStatic(snack.pos, targetState, snack.beTag, level.registryAccess())
        // If loading fails, the block entity created by setBlock stays in place.
        if (fresh != null) level.setBlockEntity(fresh)
    }

    /**
     * One cached Method is reused for every call. Only the exact snack class reaches this point.
     */
    private var getSpawnerMethod: Method? = null
    private fun pokeSnackSpawner(be: BlockEntity): FixedAreaSpawner? {
        try {
            val method = getSpawnerMethod
                ?: be::class.java.getMethod("getSpawner").also { getSpawnerMethod = it }
            return method.invoke(be) as? FixedAreaSpawner
        } catch (e: Exception) {
            SollaVio.LOGGER.debug("Could not read poke-snack spawner", e)
            return null
        }
    }

    private fun isRerollTarget(entity: PokemonEntity): Boolean =
        entity.pokemon.isWild() && entity.pokemon.getOwnerUUID() == null && !isProtectedRare(entity.pokemon)
}
