// Stand-in for Minecraft 1.21.1 ItemEntity: a dropped stack that falls, and that a player within a block
// picks up unless it was set never to be picked up.
package net.minecraft.world.entity.item

import net.minecraft.nbt.CompoundTag
import net.minecraft.network.syncher.SynchedEntityData
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.EntityType
import net.minecraft.world.entity.MobCategory
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.ItemStack
import net.minecraft.world.level.Level

class ItemEntity(level: Level, x: Double, y: Double, z: Double, val item: ItemStack) : Entity(TYPE, level) {
    private var pickupDelay = 10
    init { setPos(x, y, z) }

    fun setNeverPickUp() { pickupDelay = Short.MAX_VALUE.toInt() }
    override fun defineSynchedData(builder: SynchedEntityData.Builder) {}
    override fun readAdditionalSaveData(tag: CompoundTag) {}
    override fun addAdditionalSaveData(tag: CompoundTag) {}

    /**
     * Never ages or despawns here; Minecraft removes an item entity after 6000 ticks unless it was
     * set never to despawn.
     */
    override fun tick() {
        val next = position().add(deltaMovement)
        val below = level().getBlockState(net.minecraft.core.BlockPos.containing(next.x, next.y, next.z))
        if (below.isAir || below.fluidState.type.name == "water") { moveTo(next); setDeltaMovement(deltaMovement.x * 0.98, deltaMovement.y - 0.04, deltaMovement.z * 0.98) }
        else setDeltaMovement(0.0, 0.0, 0.0)
        if (pickupDelay == Short.MAX_VALUE.toInt() || pickupDelay-- > 0) return
        val player = level().getEntitiesOfClass(Player::class.java, boundingBox.move(0.0, 0.0, 0.0).let {
            net.minecraft.world.phys.AABB(it.minX - 1, it.minY - 0.5, it.minZ - 1, it.maxX + 1, it.maxY + 0.5, it.maxZ + 1) }).firstOrNull() ?: return
        if (player.inventory.add(item) && item.isEmpty) discard()
    }

    companion object { val TYPE = EntityType<ItemEntity>({ _, _ -> error("spawned with a stack") }, MobCategory.MISC, 0.25f, 0.25f) }
}
