package com.sollavio.block

import com.cobblemon.mod.common.Cobblemon
import com.sollavio.SollaVio
import com.sollavio.PicnicConfig
import com.sollavio.PicnicTier
import com.sollavio.battle.RctTrainerSpawner
import com.sollavio.config.PicnicSettings
import com.sollavio.entity.SeatEntity
import com.sollavio.event.PicnicAura
import com.sollavio.reroll.PicnicReroller
import net.minecraft.ChatFormatting
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.network.chat.Component
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.level.ServerPlayer
import net.minecraft.sounds.SoundEvents
import net.minecraft.sounds.SoundSource
import net.minecraft.world.Containers
import net.minecraft.world.InteractionHand
import net.minecraft.world.InteractionResult
import net.minecraft.world.ItemInteractionResult
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.context.BlockPlaceContext
import net.minecraft.world.level.BlockGetter
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.EntityBlock
import net.minecraft.world.level.block.RenderShape
import net.minecraft.world.level.block.entity.BlockEntity
import net.minecraft.world.level.block.state.BlockBehaviour
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.block.state.StateDefinition
import net.minecraft.world.level.block.state.properties.IntegerProperty
import net.minecraft.world.level.material.FluidState
import net.minecraft.world.level.material.Fluids
import net.minecraft.world.phys.AABB
import net.minecraft.world.phys.BlockHitResult
import net.minecraft.world.phys.Vec3
import net.minecraft.world.phys.shapes.CollisionContext
import net.minecraft.world.phys.shapes.Shapes
import net.minecraft.world.phys.shapes.VoxelShape
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * Every cell of the picnic is a block here, but only the ORIGIN cell carries a
 * [PicnicTableBlockEntity] (menu + settings). All cells share the same state: [OFF_X]
 * / [OFF_Z] (0-2) locate each cell within the 3x3 footprint.
 *
 * Shift + right-click on the table cell opens the menu.
 */
class PicnicTableBlock(
    properties: BlockBehaviour.Properties,
    val tier: PicnicTier
) : Block(properties), EntityBlock {

    init {
        // The default state is the origin cell, offset (0, 0).
        registerDefaultState(stateDefinition.any().setValue(OFF_X, 0).setValue(OFF_Z, 0))
    }

    override fun createBlockStateDefinition(builder: StateDefinition.Builder<Block, BlockState>) {
        builder.add(OFF_X, OFF_Z)
    }

    /**
     * Only the origin cell gets a block entity; menus, fuel and dropped contents all resolve
     * through it.
     */
    override fun newBlockEntity(pos: BlockPos, state: BlockState): BlockEntity? =
        if (isOrigin(state)) PicnicTableBlockEntity(pos, state) else null

    override fun getRenderShape(state: BlockState): RenderShape = RenderShape.MODEL

    // Read where NeoForge asks for a placed cell's light, so tables placed after a change give the new level.
    override fun getLightEmission(state: BlockState, level: BlockGetter, pos: BlockPos): Int = PicnicSettings.lightLevel

    // Underwater tiers report a water fluid state in every cell.
    override fun getFluidState(state: BlockState): FluidState =
        if (tier.underwater) Fluids.WATER.defaultFluidState()
        else super.getFluidState(state)

    // Shapes follow each cell's layout role; cells whose origin block entity is
    // missing stay full blocks.
    @Suppress("OVERRIDE_DEPRECATION")
    override fun getShape(
        state: BlockState,
        level: BlockGetter,
        pos: BlockPos,
        context: CollisionContext
    ): VoxelShape = when (cellRoleOrNull(level, pos, state)) {
        PicnicLayout.Role.SEAT -> SEAT_SHAPE
        PicnicLayout.Role.PLAIN -> Shapes.empty()
        else -> Shapes.block()
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun getCollisionShape(
        state: BlockState,
        level: BlockGetter,
        pos: BlockPos,
        context: CollisionContext
    ): VoxelShape = getShape(state, level, pos, context)

    // The role of the queried cell, or null when the origin block entity is not available.
    private fun cellRoleOrNull(level: BlockGetter, pos: BlockPos, state: BlockState): PicnicLayout.Role? {
        val be = level.getBlockEntity(originOf(pos, state)) as? PicnicTableBlockEntity ?: return null
        return PicnicLayout.role(
            state.getValue(OFF_X), state.getValue(OFF_Z), be.facing, tier.seats
        )
    }

    // ---- Placement --------------------------------------------------------

    override fun getStateForPlacement(context: BlockPlaceContext): BlockState? {
        val level = context.level
        val facing = context.horizontalDirection
        val clicked = context.clickedPos
        val origin = frontAnchoredOrigin(clicked, facing)
        // Every non-plain cell other than the clicked one must be replaceable and
        // within build height.
        var sawMissingWater = false
        var sawUnexpectedWater = false
        for ((dx, dz) in PicnicLayout.cellOffsets(facing)) {
            if (PicnicLayout.role(dx, dz, facing, tier.seats) == PicnicLayout.Role.PLAIN) continue
            val target = origin.offset(dx, 0, dz)
            // The clicked cell is skipped here because the placement itself replaces it; its water
            // is still checked below.
            if (target != clicked && (level.isOutsideBuildHeight(target) ||
                !level.getBlockState(target).canBeReplaced(context))
            ) return reject(context, "message.cobblemon_picnic.needs_clear_3x3")
            // Underwater tiers need water in every occupied cell, other tiers none.
            val submerged = level.getFluidState(target).`is`(Fluids.WATER)
            if (tier.underwater && !submerged) sawMissingWater = true
            if (!tier.underwater && submerged) sawUnexpectedWater = true
        }
        // Water problems are reported only after every cell has passed the clearance check, so a
        // blocked cell's message takes priority.
        if (sawMissingWater) return reject(context, "message.cobblemon_picnic.only_underwater")
        if (sawUnexpectedWater) return reject(context, "message.cobblemon_picnic.no_water")
        // Store the clicked cell's offset from the origin.
        return defaultBlockState()
            .setValue(OFF_X, clicked.x - origin.x)
            .setValue(OFF_Z, clicked.z - origin.z)
    }

    /**
     * The minimum corner of the area spanned by `-1/0/+1` along the player's right
     * and two rows ahead of [clicked] for [facing].
     */
    private fun frontAnchoredOrigin(clicked: BlockPos, facing: Direction): BlockPos {
        // Worked example: facing NORTH, right is EAST. A click at (10, y, 10) spans x 9..11 and z
        // 9..10, so the origin is (9, y, 9) and the clicked cell stores offset (1, 1). For the
        // four horizontal facings the clicked offset always falls in 0..2, within the range of
        // OFF_X and OFF_Z.
        val right = facing.clockWise
        var minX = Int.MAX_VALUE
        var minZ = Int.MAX_VALUE
        for (c in -1..1) for (d in 0..1) {
            val x = clicked.x + right.stepX * c + facing.stepX * d
            val z = clicked.z + right.stepZ * c + facing.stepZ * d
            if (x < minX) minX = x
            if (z < minZ) minZ = z
        }
        return BlockPos(minX, clicked.y, minZ)
    }

    private fun reject(context: BlockPlaceContext, messageKey: String): BlockState? {
        if (!context.level.isClientSide) {
            context.player?.displayClientMessage(
                Component.translatable(messageKey).withStyle(ChatFormatting.RED), true
            )
        }
        return null
    }

    override fun setPlacedBy(level: Level, pos: BlockPos, state: BlockState, placer: LivingEntity?, stack: ItemStack) {
        super.setPlacedBy(level, pos, state, placer, stack)
        if (level.isClientSide) return
        // The picnic faces the direction the placer was looking.
        val facing = placer?.direction ?: Direction.NORTH
        val origin = pos.offset(-state.getValue(OFF_X), 0, -state.getValue(OFF_Z))
        for ((dx, dz) in PicnicLayout.cellOffsets(facing)) {
            if (PicnicLayout.role(dx, dz, facing, tier.seats) == PicnicLayout.Role.PLAIN) continue
            val target = origin.offset(dx, 0, dz)
            // The clicked cell was already placed by the placement itself.
            if (target == pos) continue
            level.setBlock(
                target,
                defaultBlockState().setValue(OFF_X, dx).setValue(OFF_Z, dz),
                Block.UPDATE_ALL
            )
        }
        (level.getBlockEntity(origin) as? PicnicTableBlockEntity)?.apply {
            this.facing = facing
            stack.get(SollaVio.VARIANTS_COMPONENT)?.let { this.variants = it }
        }
        // Cell shapes depend on the facing just stored, so push an update to clients.
        val originState = level.getBlockState(origin)
        level.sendBlockUpdated(origin, originState, originState, Block.UPDATE_ALL)
    }

    // ---- Removal ----------------------------------------------------------

    @Deprecated("Deprecated in Java")
    override fun onRemove(state: BlockState, level: Level, pos: BlockPos, newState: BlockState, movedByPiston: Boolean) {
        // A change of state within this same block does not count as removal, so no contents are
        // dropped and no cells are cleared.
        if (!state.`is`(newState.block)) {
            if (isOrigin(state)) {
                (level.getBlockEntity(pos) as? PicnicTableBlockEntity)?.let { Containers.dropContents(level, pos, it) }
            }
            // Remove the other cells that belong to the same origin.
            val origin = originOf(pos, state)
            // Only cells whose own offsets resolve to this same origin are removed, so cells of an
            // adjacent picnic inside this 3x3 area are left alone.
            for (dx in 0..2) for (dz in 0..2) {
                val target = origin.offset(dx, 0, dz)
                if (target == pos) continue
                val cell = level.getBlockState(target)
                if (cell.`is`(this) && originOf(target, cell) == origin) {
                    level.removeBlock(target, false)
                }
            }
        }
        // The contents are dropped before this call because the base removal discards the block
        // entity when the block changes.
        super.onRemove(state, level, pos, newState, movedByPiston)
    }

    // ---- Interaction ------------------------------------------------------

    /**
     * Using the fuel item on the table cell opens its menu; any other item falls
     * through to the default interaction.
     */
    override fun useItemOn(
        stack: ItemStack,
        state: BlockState,
        level: Level,
        pos: BlockPos,
        player: Player,
        hand: InteractionHand,
        hitResult: BlockHitResult
    ): ItemInteractionResult {
        if (!stack.`is`(PicnicConfig.FUEL_ITEM)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION
        }
        if (level is ServerLevel && player is ServerPlayer) {
            // Without the origin block entity the click is consumed and nothing happens.
            val be = originBlockEntity(level, pos, state) ?: return ItemInteractionResult.CONSUME
            // Other cells pass on to the item-less interaction, so a seat is still sat on while
            // holding fuel.
            if (roleOf(state, be) != PicnicLayout.Role.TABLE) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION
            player.openMenu(be)
            return ItemInteractionResult.CONSUME
        }
        // On the client this reports success without opening anything; the server opens the menu.
        return ItemInteractionResult.SUCCESS
    }

    override fun useWithoutItem(
        state: BlockState,
        level: Level,
        pos: BlockPos,
        player: Player,
        hitResult: BlockHitResult
    ): InteractionResult {
        // The client reports success; seating, rerolls and menus run only on the server.
        if (level !is ServerLevel || player !is ServerPlayer) return InteractionResult.SUCCESS
        val be = originBlockEntity(level, pos, state) ?: return InteractionResult.CONSUME

        return when (roleOf(state, be)) {
            PicnicLayout.Role.SEAT -> {
                // The party is sent out only when the seat was actually taken.
                if (SeatEntity.sit(level, pos, player)) deployParty(level, player, originOf(pos, state))
                InteractionResult.CONSUME
            }
            PicnicLayout.Role.TABLE -> {
                // Shift+click opens the menu, a plain click rerolls.
                if (player.isShiftKeyDown) {
                    openConfig(player, be)
                } else {
                    doReroll(level, player, pos, be)
                }
            }
            else -> InteractionResult.PASS
        }
    }

    private fun openConfig(player: ServerPlayer, be: PicnicTableBlockEntity): InteractionResult {
        player.openMenu(be)
        return InteractionResult.CONSUME
    }

    /**
     * A reroll click, debounced to one per 10 game ticks so a double click counts once.
     */
    private fun doReroll(level: ServerLevel, player: ServerPlayer, pos: BlockPos, be: PicnicTableBlockEntity): InteractionResult {
        val now = level.gameTime
        // The sentinel check is needed because now - Long.MIN_VALUE overflows to a negative
        // number, which would pass the cooldown test and block the very first reroll.
        if (be.lastRerollTick != Long.MIN_VALUE && now - be.lastRerollTick < PicnicConfig.REROLL_COOLDOWN_TICKS) {
            return InteractionResult.CONSUME
        }
        // Fuel is only spent when there is something to spawn; without table fuel,
        // bread from nearby baskets pays instead.
        val count = be.spawnCount
        // With nothing to spawn, neither table fuel nor bread is spent.
        if (count > 0 && !be.consumeFuel()) {
            if (!consumeBreadFromBaskets(level, be.blockPos, PicnicSettings.fuelCost(tier))) {
                player.displayClientMessage(
                    Component.translatable(
                        "message.cobblemon_picnic.no_fuel",
                        PicnicSettings.fuelCost(tier)
                    ), true
                )
                return InteractionResult.CONSUME
            }
        }
        // The cooldown is stamped only once fuel has been paid, so a failed attempt for lack of
        // fuel does not start it.
        be.lastRerollTick = now

        // While rolling, the player's shiny aura is raised to at least the curve for
        // the number of seated players; the previous value is restored afterwards,
        // even if the reroll fails.
        val uuid = player.uuid
        val previousAura = PicnicAura.probabilityFor(uuid)
        if (PicnicSettings.shinyAuraEnabled) {
            val seated = seatedPlayersAt(level, be.blockPos).size
            // maxOf never lowers an aura the player already has above the curve.
            PicnicAura.set(uuid, maxOf(previousAura, PicnicSettings.auraCurve(seated)))
        }
        val result = try {
            PicnicReroller.reroll(level, player, count, tier.radius)
        } finally {
            // The player's previous aura is restored here even if the reroll throws.
            PicnicAura.set(uuid, previousAura)
        }
        level.playSound(null, pos, SoundEvents.NOTE_BLOCK_CHIME.value(), SoundSource.BLOCKS, 1.0f, 1.0f)
        player.displayClientMessage(
            Component.translatable(
                "message.cobblemon_picnic.rerolled",
                result.despawned,
                result.spawnedCount
            ), true
        )

        // Glamping tables with a Battle Seeker in slot 0 may summon a trainer.
        if (tier == PicnicTier.GLAMPING && SollaVio.isBattleSeeker(be.getItem(0))) {
            if (RctTrainerSpawner.spawnTrainer(level, player, be.blockPos)) {
                player.displayClientMessage(Component.translatable("message.cobblemon_picnic.trainer_summoned"), true)
            }
        }
        return InteractionResult.CONSUME
    }

    /**
     * Takes [cost] bread from picnic baskets within 5 blocks of [origin]. All or
     * nothing: if the baskets hold less than [cost] in total, none is taken.
     */
    private fun consumeBreadFromBaskets(level: ServerLevel, origin: BlockPos, cost: Int): Boolean {
        // A zero or negative cost succeeds without scanning.
        if (cost <= 0) return true
        val r = 5
        val baskets = mutableListOf<PicnicBasketBlockEntity>()
        var total = 0
        val cell = BlockPos.MutableBlockPos()
        // The scan covers an 11x11x11 cube around the origin corner, 1331 positions, and not
        // around the picnic's centre.
        for (dx in -r..r) for (dy in -r..r) for (dz in -r..r) {
            cell.set(origin.x + dx, origin.y + dy, origin.z + dz)
            (level.getBlockEntity(cell) as? PicnicBasketBlockEntity)?.let {
                baskets += it
                total += it.bread
            }
        }
        // The total is checked before anything is taken, so a shortfall leaves every basket
        // untouched.
        if (total < cost) return false
        var need = cost
        for (basket in baskets) {
            if (need <= 0) break
            // Example: baskets holding 3 and 4 against a cost of 5 give 3, then 2, and the need
            // reaches 0.
            need -= basket.removeBread(need)
        }
        // This re-checks the result in case the baskets gave back less than their reported bread.
        return need <= 0
    }

    /**
     * When enabled in the settings, sends out the player's party members that are
     * not fainted and not already out, in a ring around the picnic's centre.
     */
    private fun deployParty(level: ServerLevel, player: ServerPlayer, origin: BlockPos) {
        if (!PicnicSettings.deployPartyOnSit) return
        val party = Cobblemon.storage.getParty(player)
        val center = Vec3(origin.x + 1.5, origin.y.toDouble(), origin.z + 1.5)
        var index = 0
        for (pokemon in party) {
            if (pokemon.isFainted() || pokemon.entity != null) continue
            // Each step is 60 degrees, and index counts only members actually sent out, so skipped
            // members leave no gap in the ring.
            val angle = index * (PI / 3)
            // With the centre at +1.5 and a radius of 2.5, angle 0 lands at origin.x + 4.0, one
            // block past the footprint's far edge.
            val spawnAt = center.add(cos(angle) * DEPLOY_RADIUS, 0.0, sin(angle) * DEPLOY_RADIUS)
            pokemon.sendOutWithAnimation(player, level, spawnAt, null, true, null) { }
            index++
        }
    }

    // ---- Facing-true role resolution ---------------------------------------

    private fun roleOf(state: BlockState, be: PicnicTableBlockEntity): PicnicLayout.Role? =
        PicnicLayout.role(state.getValue(OFF_X), state.getValue(OFF_Z), be.facing, tier.seats)

    private fun isOrigin(state: BlockState) =
        state.getValue(OFF_X) == 0 && state.getValue(OFF_Z) == 0

    private fun originBlockEntity(level: Level, pos: BlockPos, state: BlockState): PicnicTableBlockEntity? =
        level.getBlockEntity(originOf(pos, state)) as? PicnicTableBlockEntity

    private fun originOf(pos: BlockPos, state: BlockState): BlockPos =
        pos.offset(-state.getValue(OFF_X), 0, -state.getValue(OFF_Z))

    companion object {
        val OFF_X: IntegerProperty = IntegerProperty.create("off_x", 0, 2)
        val OFF_Z: IntegerProperty = IntegerProperty.create("off_z", 0, 2)

        // Half-height shape for seat cells.
        private val SEAT_SHAPE: VoxelShape = Block.box(0.0, 0.0, 0.0, 16.0, 8.0, 16.0)

        // Distance of deployed Pokémon from the picnic's centre.
        private const val DEPLOY_RADIUS = 2.5

        /**
         * Resolve ANY picnic cell to its origin (the block-entity cell). Null when
         * [pos] is not part of a placed picnic.
         */
        fun originFromCell(level: BlockGetter, pos: BlockPos): BlockPos? {
            val state = level.getBlockState(pos)
            // Any block other than a picnic cell yields null, because offsets exist only on picnic
            // cells.
            if (state.block !is PicnicTableBlock) return null
            return pos.offset(-state.getValue(OFF_X), 0, -state.getValue(OFF_Z))
        }

        /**
         * The players sitting in ANY of the picnic's seats (3x3 area).
         */
        fun seatedPlayersAt(level: Level, origin: BlockPos): List<ServerPlayer> {
            // The 1.5-block height covers seat entities on top of the half-height seat cells.
            val area = AABB(
                origin.x.toDouble(), origin.y.toDouble(), origin.z.toDouble(),
                origin.x + 3.0, origin.y + 1.5, origin.z + 3.0
            )
            // Only the first player riding each seat is counted; seats with no player are dropped.
            return level.getEntitiesOfClass(SeatEntity::class.java, area)
                .mapNotNull { it.passengers.firstOrNull { p -> p is ServerPlayer } as? ServerPlayer }
        }
    }
}
