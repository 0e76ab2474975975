package com.sollavio.block

import com.sollavio.SollaVio
import net.minecraft.core.BlockPos
import net.minecraft.core.HolderLookup
import net.minecraft.nbt.CompoundTag
import net.minecraft.world.level.block.entity.BlockEntity
import net.minecraft.world.level.block.state.BlockState

/** The bread held by a picnic basket, saved with the world. */
class PicnicBasketBlockEntity(pos: BlockPos, state: BlockState) :
    BlockEntity(SollaVio.PICNIC_BASKET_ENTITY, pos, state) {

    var bread: Int = 0
        private set

    fun addBread(count: Int) {
        bread += count
        setChanged()
    }

    /** Takes up to [count] bread and returns how many were given. */
    fun removeBread(count: Int): Int {
        val given = count.coerceIn(0, bread)
        bread -= given
        setChanged()
        return given
    }

    override fun loadAdditional(tag: CompoundTag, registries: HolderLookup.Provider) {
        super.loadAdditional(tag, registries)
        bread = tag.getInt("Bread")
    }

    override fun saveAdditional(tag: CompoundTag, registries: HolderLookup.Provider) {
        super.saveAdditional(tag, registries)
        tag.putInt("Bread", bread)
    }
}
