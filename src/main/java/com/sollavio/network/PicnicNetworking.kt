/*
 * Handles three client-to-server requests on the server: recalling the party, washing a Pokémon
 * with a wet sponge, and a slime ball fetch game. register binds each payload type to a receiver
 * that drops senders that are not ServerPlayers and defers the handler through ctx.queue. Wash and
 * slime ball checks run in the same order: an owned PokemonEntity, within 8 blocks, the needed
 * item, and optionally a nearby picnic table. Nothing is consumed until all of these pass. The
 * only shared state is the per-player slime ball cooldown, which stores game-time ticks.
 */
package com.sollavio.network

import com.cobblemon.mod.common.Cobblemon
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.cobblemon.mod.common.pokemon.Pokemon
import com.sollavio.SollaVio
import com.sollavio.block.PicnicTableBlockEntity
import com.sollavio.config.PicnicSettings
import com.sollavio.event.PicnicScheduler
import dev.architectury.networking.NetworkManager
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import net.minecraft.ChatFormatting
import net.minecraft.core.BlockPos
import net.minecraft.core.particles.ParticleTypes
import net.minecraft.network.chat.Component
import net.minecraft.server.MinecraftServer
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.level.ServerPlayer
import net.minecraft.sounds.SoundEvents
import net.minecraft.sounds.SoundSource
import net.minecraft.world.entity.item.ItemEntity
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.minecraft.world.level.chunk.LevelChunk
import net.minecraft.world.phys.Vec3

object PicnicNetworking {

    /**
     * Holds the game time of each player's last accepted slime ball throw, keyed by player UUID.
     */
    private val slimeballCooldown = ConcurrentHashMap<UUID, Long>()
    /**
     * At the standard 20 ticks per second, this is half a second between throws.
     */
    private const val SLIMEBALL_COOLDOWN_TICKS = 10L

    fun register() {
        NetworkManager.registerReceiver(
            NetworkManager.Side.C2S,
            RecallPartyPayload.TYPE,
            RecallPartyPayload.CODEC
        ) { _, ctx ->
            ctx.player.let { player ->
                if (player is ServerPlayer) {
                    // The handler is queued rather than called inline, so party and world access
                    // happen on ctx.queue's thread.
                    ctx.queue { recallParty(player) }
                }
            }
        }
        NetworkManager.registerReceiver(
            NetworkManager.Side.C2S,
            WashPokemonPayload.TYPE,
            WashPokemonPayload.CODEC
        ) { payload, ctx ->
            ctx.player.let { player ->
                if (player is ServerPlayer) {
                    ctx.queue { washPokemon(player, payload.pokemonId) }
                }
            }
        }
        NetworkManager.registerReceiver(
            NetworkManager.Side.C2S,
            SlimeballPlayPayload.TYPE,
            SlimeballPlayPayload.CODEC
        ) { payload, ctx ->
            ctx.player.let { player ->
                if (player is ServerPlayer) {
                    ctx.queue { playSlimeball(player, payload.pokemonId) }
                }
            }
        }
    }

    /**
     * Recalls every party Pokémon still out in the world with the recall animation,
     * skipping any Pokémon that is currently in battle.
     */
    private fun recallParty(player: ServerPlayer) {
        val party = try {
            Cobblemon.storage.getParty(player)
        } catch (e: Exception) {
            SollaVio.LOGGER.error("Recall party: could not load party for {}", player.gameProfile.name, e)
            return
        }
        // The try sits inside the loop, so a failure for one Pokémon is logged and the remaining
        // Pokémon are still recalled.
        for (pokemon in party.toList()) { // iterate over a snapshot of the party
            try {
                val entity = pokemon.entity
                // A null entity means the Pokémon is not out in the world, so there is nothing to
                // recall.
                if (entity == null || entity.isBattling) continue
                pokemon.tryRecallWithAnimation()
            } catch (e: Exception) {
                SollaVio.LOGGER.error("Recall party: failed to recall a Pokemon for {}", player.gameProfile.name, e)
            }
        }
    }

    // ── Wash ──────────────────────────────────────────────────────────────────

    private fun washPokemon(player: ServerPlayer, pokemonId: UUID) {
        val level = player.serverLevel()
        // An unknown UUID or a non-Pokémon entity ends the request silently, with no message to
        // the player.
        val entity = level.getEntity(pokemonId) as? PokemonEntity ?: return
        val pokemon = entity.pokemon

        if (pokemon.ownerUUID != player.uuid) { message(player, "message.cobblemon_picnic.wash_not_yours"); return }
        // Squared distances are compared against 64. A Pokémon 7 blocks away gives 49 and passes;
        // one 9 blocks away gives 81 and returns silently.
        if (player.distanceToSqr(entity) > 8.0 * 8.0) return

        // findItem gives the first matching slot index, or -1 when the item is absent.
        val slot = findItem(player, Items.WET_SPONGE)
        if (slot < 0) { message(player, "message.cobblemon_picnic.wash_no_sponge"); return }

        // The table search is centred on the Pokémon's block position, not on the player's.
        if (PicnicSettings.washRequiresTable &&
            !tableWithin(level, entity.blockPosition(), PicnicSettings.actionDistance)) {
            message(player, "message.cobblemon_picnic.wash_no_table"); return
        }

        // Friendship is granted and the sponge used only after every check above has passed.
        pokemon.incrementFriendship(PicnicSettings.washFriendship, true)
        // The slot from findItem is still valid here, because nothing since the lookup has touched
        // the inventory.
        player.inventory.getItem(slot).shrink(1)

        level.sendParticles(
            ParticleTypes.SPLASH, entity.x, entity.y + entity.bbHeight * 0.6, entity.z,
            24, 0.4, 0.4, 0.4, 0.15
        )
        level.playSound(null, entity.blockPosition(), SoundEvents.GENERIC_SPLASH, SoundSource.PLAYERS, 0.8f, 1.2f)
        // Passing true shows the text in the action bar instead of chat.
        player.displayClientMessage(Component.translatable("message.cobblemon_picnic.washed"), true)
    }

    // ── Slimeball play ────────────────────────────────────────────────────────
    /**
     * Picnic-style fetch. Throws one Slime Ball from the player's inventory in front of the
     * player as a visible, non-pickupable `ItemEntity` and sends the Pokémon after it. After
     * 32 ticks the ball is removed and the Pokémon is called back; 16 ticks later the outcome
     * is shown:
     *
     * - **Catch:** the player gets a Slime Ball back and the Pokémon gains
     *   `slimeballFriendship` friendship, with heart particles and a squish sound.
     * - **Break (`slimeballBreakChance` of throws):** slime particles and a break sound.
     *   No friendship.
     *
     * Subject to a per-player cooldown and, when `slimeballRequiresTable` is set, to a picnic
     * table within the action distance.
     */
    private fun playSlimeball(player: ServerPlayer, pokemonId: UUID) {
        val level = player.serverLevel()
        val entity = level.getEntity(pokemonId) as? PokemonEntity ?: return
        val pokemon = entity.pokemon

        if (pokemon.ownerUUID != player.uuid) { message(player, "message.cobblemon_picnic.slimeball_not_yours"); return }
        if (player.distanceToSqr(entity) > 8.0 * 8.0) return

        val slot = findItem(player, Items.SLIME_BALL)
        if (slot < 0) { message(player, "message.cobblemon_picnic.slimeball_none"); return }

        if (PicnicSettings.slimeballRequiresTable &&
            !tableWithin(level, entity.blockPosition(), PicnicSettings.actionDistance)) {
            message(player, "message.cobblemon_picnic.slimeball_no_table"); return
        }

        // The cooldown is checked only after the other gates, so a rejected request neither starts
        // nor refreshes it. For example, after a throw at tick 100, a request at 105 gives a
        // difference of 5 and is dropped, while one at 110 gives 10 and is accepted.
        val now = level.gameTime
        val last = slimeballCooldown[player.uuid]
        if (last != null && (now - last) < SLIMEBALL_COOLDOWN_TICKS) return
        slimeballCooldown[player.uuid] = now

        // The outcome is rolled at throw time. nextFloat lies in [0, 1), so a chance of 0 never
        // breaks and 1.0 always breaks.
        val breaks = level.random.nextFloat() < PicnicSettings.slimeballBreakChance.toFloat()
        val server: MinecraftServer = level.server

        // Throw a visible Slime Ball in front of the player. The Pokémon walks toward the
        // target spot, and after a short delay we show catch-or-break.
        val lookVec = player.lookAngle.let { Vec3(it.x, 0.0, it.z) }
        // The look vector is flattened to the horizontal plane. When the player looks straight up
        // or down, its length is near zero, so it falls back to +Z.
        val dir = if (lookVec.lengthSqr() < 1e-4) Vec3(0.0, 0.0, 1.0) else lookVec.normalize()
        val throwDistance = 8.0
        val start = player.eyePosition
        // The Pokémon's target is computed as 8 blocks from the player's feet at the same height;
        // it is not taken from where the ball actually comes to rest.
        val landingPoint = player.position().add(dir.scale(throwDistance))

        val ball = ItemEntity(
            level,
            start.x, start.y - 0.2, start.z,
            ItemStack(Items.SLIME_BALL)
        )
        // The ball starts just below eye level with 0.9 horizontal speed along the direction and
        // 0.34 upward.
        ball.setDeltaMovement(dir.x * 0.9, 0.34, dir.z * 0.9)
        // The ball cannot be picked up, so the player cannot collect it alongside the one returned
        // on a catch.
        ball.setNeverPickUp()
        level.addFreshEntity(ball)

        // Consume the thrown Slime Ball.
        player.inventory.getItem(slot).shrink(1)

        // Pokémon should sprint to where the ball lands.
        entity.navigation.moveTo(landingPoint.x, landingPoint.y, landingPoint.z, 1.6)

        // Throw sound.
        level.playSound(
            null, player.blockPosition(),
            SoundEvents.SLIME_SQUISH, SoundSource.PLAYERS, 0.6f, 1.4f
        )

        // Both scheduled tasks capture the ball, entity and player references from this call,
        // measured in ticks from the throw.
        PicnicScheduler.schedule(server, 32) {
            // The ball may already be gone by this point, so discard is called only when it is
            // still present.
            if (!ball.isRemoved) ball.discard()
            // Pokémon then comes back to the player.
            if (entity.isAlive && player.isAlive) {
                entity.navigation.moveTo(player.x, player.y, player.z, 1.6)
            }
        }
        // This runs 48 ticks after the throw, 16 after the Pokémon is called back. If either the
        // Pokémon or the player has died, the outcome is skipped entirely.
        PicnicScheduler.schedule(server, 48) {
            if (!entity.isAlive || !player.isAlive) return@schedule
            if (breaks) {
                level.sendParticles(
                    ParticleTypes.ITEM_SLIME,
                    entity.x, entity.y + entity.bbHeight * 0.5, entity.z,
                    16, 0.3, 0.3, 0.3, 0.05
                )
                level.playSound(
                    null, entity.blockPosition(),
                    SoundEvents.SLIME_BLOCK_BREAK, SoundSource.PLAYERS, 0.8f, 1.0f
                )
                player.displayClientMessage(
                    Component.translatable("message.cobblemon_picnic.slimeball_broke")
                        .withStyle(ChatFormatting.GRAY),
                    true
                )
            } else {
                // On a catch the Pokémon gains friendship and the consumed ball is returned.
                pokemon.incrementFriendship(PicnicSettings.slimeballFriendship, true)
                // Give the Slime Ball back.
                val returnedBall = ItemStack(Items.SLIME_BALL)
                // When add returns false because there is no room, the stack is dropped into the
                // world instead.
                if (!player.inventory.add(returnedBall)) {
                    player.drop(returnedBall, false)
                }
                level.sendParticles(
                    ParticleTypes.HEART,
                    entity.x, entity.y + entity.bbHeight * 0.7, entity.z,
                    6, 0.3, 0.3, 0.3, 0.02
                )
                level.playSound(
                    null, entity.blockPosition(),
                    SoundEvents.SLIME_SQUISH_SMALL, SoundSource.PLAYERS, 1.0f, 1.4f
                )
                player.displayClientMessage(
                    Component.translatable("message.cobblemon_picnic.slimeball_caught"),
                    true
                )
            }
        }
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private fun message(player: ServerPlayer, key: String) {
        // Rejection messages share this path: red text in the action bar.
        player.displayClientMessage(
            Component.translatable(key).withStyle(ChatFormatting.RED),
            true
        )
    }

    /**
     * Scans every slot the inventory reports in index order and returns the first match, or -1.
     */
    private fun findItem(player: ServerPlayer, item: Item): Int {
        val inv = player.inventory
        for (i in 0 until inv.containerSize) {
            if (inv.getItem(i).`is`(item)) return i
        }
        return -1
    }

    /** True when a Picnic Table block entity in a loaded chunk lies within [radius] blocks of [center]. */
    private fun tableWithin(level: ServerLevel, center: BlockPos, radius: Double): Boolean {
        // Squared distances avoid square roots. A radius of 6 gives r2 = 36.
        val r2 = radius * radius
        // For radius 6, ceil(0.375) = 1 plus a margin of 1 gives 2, so a 5×5 block of chunks is
        // scanned. The margin covers a centre near a chunk edge.
        val chunkR = Math.ceil(radius / 16.0).toInt() + 1
        // shr 4 floors block coordinates to chunk coordinates, including negative ones: x = -1
        // gives chunk -1.
        val cx = center.x shr 4
        val cz = center.z shr 4
        for (ccx in (cx - chunkR)..(cx + chunkR)) {
            for (ccz in (cz - chunkR)..(cz + chunkR)) {
                // getChunkNow returns null for chunks that are not loaded, so the search never
                // loads new chunks.
                val chunk: LevelChunk = level.chunkSource.getChunkNow(ccx, ccz) ?: continue
                for ((pos, be) in chunk.blockEntities) {
                    // The search returns on the first table found inside the radius, without
                    // checking any others.
                    if (be is PicnicTableBlockEntity && pos.distSqr(center) <= r2) return true
                }
            }
        }
        return false
    }
}
