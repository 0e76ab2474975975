/*
 * Each tick pass finds players riding seat entities at picnic tables and groups them by table. It
 * turns each table's seat count into a shiny aura probability stored in PicnicAura, plus a status
 * effect whose amplifier follows occupancy. Two pieces of state carry between calls: the set of
 * players given an aura last pass, used to strip it from those who stood up, and a list of table
 * centers with strengths that emitParticles draws rings around. emitParticles only shows tables
 * recorded by the latest tick, so tick has to run first. A separate repel pass reuses the same
 * seat scan and table-center math to push hostile monsters away from occupied tables.
 */
package com.sollavio.event

import com.sollavio.SollaVio
import com.sollavio.block.PicnicLayout
import com.sollavio.block.PicnicTableBlock
import com.sollavio.block.PicnicTableBlockEntity
import com.sollavio.config.PicnicSettings
import com.sollavio.entity.SeatEntity
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.core.particles.ParticleTypes
import net.minecraft.server.MinecraftServer
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.effect.MobEffectInstance
import net.minecraft.world.entity.monster.Monster
import net.minecraft.world.level.entity.EntityTypeTest
import net.minecraft.world.phys.AABB
import net.minecraft.world.phys.Vec3
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.cos
import kotlin.math.sin

/**
 * Figures out which players are currently occupying seats at a Picnic Table
 * and updates their shiny aura probability.
 */
object ShinyAuraTicker {

    /**
     * Players who received an aura on the previous tick; compared against the new seated set to
     * decide whose aura and effect to remove.
     */
    private val tracked: ConcurrentHashMap.KeySetView<UUID, Boolean> =
        ConcurrentHashMap.newKeySet()
    /**
     * Replaced as a whole list at the end of tick, so emitParticles reads a finished snapshot
     * rather than a list still being built.
     */
    @Volatile
    private var activeTables: List<TableAura> = emptyList()
    /**
     * The effect lasts 60 ticks, so it stays on a player only as long as tick keeps re-applying
     * it.
     */
    private const val EFFECT_DURATION = 60

    fun tick(server: MinecraftServer) {
        // With the feature off, every previously tracked player loses both the probability and the
        // effect, and the particle list is emptied so no rings are drawn.
        if (!PicnicSettings.shinyAuraEnabled) {
            tracked.forEach { uuid ->
                PicnicAura.clear(uuid)
                server.playerList.getPlayer(uuid)?.removeEffect(SollaVio.SHINY_AURA_EFFECT)
            }
            tracked.clear()
            activeTables = emptyList()
            return
        }

        // Map of currently-seated player → desired probability
        val current = HashMap<UUID, Double>()
        // Player → effect amplifier, based on how many seats at their table are occupied.
        val amplifiers = HashMap<UUID, Int>()
        val tables = mutableListOf<TableAura>()

        server.allLevels.forEach { level ->
            val seats = level.getEntities(EntityTypeTest.forClass(SeatEntity::class.java)) { seat ->
                seat.firstPassenger is ServerPlayer
            }
            // Group seated players by the origin of their table so we can count occupied seats
            // and find the table center for the scatter.
            val byOrigin = HashMap<BlockPos, MutableList<ServerPlayer>>()
            seats.forEach { seat ->
                val player = seat.firstPassenger as? ServerPlayer ?: return@forEach
                // Seats whose cell resolves to no table origin are skipped and add to no table's
                // count.
                val origin = PicnicTableBlock.originFromCell(level, seat.blockPosition())
                    ?: return@forEach
                byOrigin.getOrPut(origin) { mutableListOf() }.add(player)
            }
            byOrigin.forEach { (origin, players) ->
                val seated = players.size
                val probability = PicnicSettings.auraCurve(seated)
                if (probability <= 0.0) return@forEach

                // Strength is a 0.25-1.0 intensity proxy used only for the particle scatter.
                val strength = (probability / PicnicSettings.auraMaxProbability.coerceAtLeast(1e-6))
                    .coerceIn(0.25, 1.0)
                // Strength divides by the configured maximum, floored at 1e-6 to avoid dividing by
                // zero, then clamps; with a maximum of 0.02, a probability of 0.005 gives 0.25 and
                // 0.01 gives 0.5.
                tables.add(TableAura(level, tableCenter(level, origin), strength))

                // Amplifier grows with occupied seats, capped by maxAuraSeats.
                val amp = (seated - 1).coerceIn(0, PicnicSettings.maxAuraSeats - 1)
                // With 3 seated and maxAuraSeats 4 the amplifier is 2, and with 6 seated it clamps
                // to 3; a player counted at more than one table keeps the highest probability and
                // amplifier.
                players.forEach { player ->
                    current[player.uuid] = maxOf(current[player.uuid] ?: 0.0, probability)
                    amplifiers[player.uuid] = maxOf(amplifiers[player.uuid] ?: 0, amp)
                }
            }
        }

        // Apply to players that are currently seated
        current.forEach { (uuid, probability) ->
            PicnicAura.set(uuid, probability)
            // PicnicAura is updated even when the player lookup fails, since only the effect needs
            // a live player object.
            val player = server.playerList.getPlayer(uuid) ?: return@forEach
            player.addEffect(MobEffectInstance(
                SollaVio.SHINY_AURA_EFFECT, EFFECT_DURATION,
                amplifiers[uuid] ?: 0,
                /*ambient*/ false,
                /*visible*/ false,
                /*showIcon*/ true,
            ))
        }

        // Remove aura from players who are no longer seated
        tracked.forEach { uuid ->
            if (uuid !in current) {
                PicnicAura.clear(uuid)
                server.playerList.getPlayer(uuid)?.removeEffect(SollaVio.SHINY_AURA_EFFECT)
            }
        }
        // The tracked set is replaced only after the removal loop, so a player who stays seated is
        // never cleared between ticks.
        tracked.clear()
        tracked.addAll(current.keys)
        activeTables = tables
    }

    /**
     * Keep hostile Monsters away from currently seated picnic tables.
     */
    fun repelHostilesFromSeatedTables(server: MinecraftServer) {
        val radius = PicnicSettings.seatedRepelRadius
        if (radius <= 0.0) return

        server.allLevels.forEach { level ->
            val seats = level.getEntities(EntityTypeTest.forClass(SeatEntity::class.java)) { seat ->
                seat.firstPassenger is ServerPlayer
            }
            val centers = HashSet<BlockPos>()
            seats.forEach { seat ->
                if (seat.firstPassenger !is ServerPlayer) return@forEach
                val origin = PicnicTableBlock.originFromCell(level, seat.blockPosition()) ?: return@forEach
                centers.add(origin)
            }

            centers.forEach { origin ->
                val center = tableCenter(level, origin)
                // The box is a coarse filter 48 blocks tall; the check below keeps only mobs
                // inside a horizontal circle of the radius, ignoring height.
                val box = AABB.ofSize(center, radius * 2, 48.0, radius * 2)
                level.getEntitiesOfClass(Monster::class.java, box).forEach { mob ->
                    val dx = mob.x - center.x
                    val dz = mob.z - center.z
                    val outside = dx * dx + dz * dz > radius * radius
                    if (outside) return@forEach

                    // Dropping the target stops the mob's current attack before it is sent away.
                    mob.target = null
                    // A mob almost exactly at the center has no usable direction, so it is sent
                    // along +X. For example, with radius 8, a mob at dx 3, dz 4 is 5 away and
                    // inside, so it walks at speed 1.5 to center plus (7.2, 9.6), 12 blocks out
                    // along its own bearing.
                    val away = if (dx * dx + dz * dz < 0.0001) {
                        Vec3(1.0, 0.0, 0.0)
                    } else {
                        Vec3(dx, 0.0, dz).normalize()
                    }
                    mob.navigation.moveTo(
                        center.x + away.x * (radius + 4.0),
                        mob.y,
                        center.z + away.z * (radius + 4.0),
                        1.5,
                    )
                }
            }
        }
    }

    private fun tableCenter(level: ServerLevel, origin: BlockPos): Vec3 {
        val be = level.getBlockEntity(origin) as? PicnicTableBlockEntity
        // A missing block entity falls back to NORTH for the layout.
        val facing = be?.facing ?: Direction.NORTH
        val cells = PicnicLayout.cellOffsets(facing)
        // Averaging the layout's cell offsets gives the footprint's middle; adding 0.5 moves to
        // block centers and 1.6 raises the point above the tabletop.
        val avgX = cells.sumOf { it.first }.toDouble() / cells.size
        val avgZ = cells.sumOf { it.second }.toDouble() / cells.size
        return Vec3(origin.x + avgX + 0.5, origin.y + 1.6, origin.z + avgZ + 0.5)
    }

    /**
     * The ring angle advances 0.16 radians per server tick, so the points orbit the table.
     */
    fun emitParticles(server: MinecraftServer) {
        // The particle ring orbits a little farther out for stronger auras.
        val phase = server.tickCount * 0.16
        activeTables.forEach { table ->
            val level = table.level
            // Strength 0.25 gives 4 points at radius 2.23, and strength 1.0 gives 7 points at
            // radius 2.62.
            val points = 3 + (table.strength * 4).toInt() // 4..7 points
            val radius = 2.1 + table.strength * 0.52
            for (i in 0 until points) {
                val angle = phase + i * (Math.PI * 2.0 / points)
                val px = table.center.x + cos(angle) * radius
                val pz = table.center.z + sin(angle) * radius
                level.sendParticles(ParticleTypes.END_ROD, px, table.center.y, pz, 1, 0.0, 0.03, 0.0, 0.01)
            }

            // Subtle glow above the table center.
            level.sendParticles(ParticleTypes.GLOW, table.center.x, table.center.y + 0.5, table.center.z,
                1 + (table.strength * 3).toInt(), 0.22, 0.2, 0.22, 0.004)
        }
    }

    /**
     * Holds one occupied table's level, center and 0.25–1.0 strength, as recorded by tick for
     * particle drawing.
     */
    private data class TableAura(
        val level: ServerLevel,
        val center: Vec3,
        val strength: Double,
    )
}
