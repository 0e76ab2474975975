package com.sollavio.entity

import com.sollavio.SollaVio
import com.sollavio.block.PicnicTableBlock
import net.minecraft.core.BlockPos
import net.minecraft.nbt.CompoundTag
import net.minecraft.network.syncher.SynchedEntityData
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.EntityType
import net.minecraft.world.level.Level
import net.minecraft.world.phys.AABB

/** An invisible seat inside a picnic seat cell; the seated player rides it. */
class SeatEntity(type: EntityType<*>, level: Level) : Entity(type, level) {

    // A seat nobody rides, or whose cell is no longer part of a picnic, goes away.
    override fun tick() {
        super.tick()
        if (level().isClientSide) return
        if (passengers.isEmpty() || PicnicTableBlock.originFromCell(level(), blockPosition()) == null) discard()
    }

    // A seat keeps no data of its own.
    override fun defineSynchedData(builder: SynchedEntityData.Builder) {}
    override fun readAdditionalSaveData(tag: CompoundTag) {}
    override fun addAdditionalSaveData(tag: CompoundTag) {}

    companion object {
        /** Seats [player] in the cell at [pos]; false when the player already sits or the seat is taken. */
        fun sit(level: ServerLevel, pos: BlockPos, player: ServerPlayer): Boolean {
            if (player.vehicle is SeatEntity) return false
            val cell = AABB(pos.x.toDouble(), pos.y.toDouble(), pos.z.toDouble(), pos.x + 1.0, pos.y + 1.0, pos.z + 1.0)
            if (level.getEntitiesOfClass(SeatEntity::class.java, cell).any { it.passengers.isNotEmpty() }) return false
            val seat = SollaVio.SEAT_ENTITY.create(level)
            seat.setPos(pos.x + 0.5, pos.y + 0.3, pos.z + 0.5)
            level.addFreshEntity(seat)
            return player.startRiding(seat)
        }
    }
}
