// Stand-in for Cobblemon's Poké Snack block entity.
package com.cobblemon.mod.common.block.entity

import com.cobblemon.mod.common.api.spawning.influence.SpawningInfluence
import com.cobblemon.mod.common.api.spawning.spawner.FixedAreaSpawner
import net.minecraft.core.*
import net.minecraft.nbt.CompoundTag
import net.minecraft.world.level.block.entity.*
import net.minecraft.world.level.block.state.BlockState

class PokeSnackBlockEntity(pos: BlockPos, state: BlockState) : BlockEntity(TYPE, pos, state) {
    /** An elemental type such as "fire": species of it become 25 times likelier round the snack. */
    var seasoning: String? = null

    fun getSpawner() = FixedAreaSpawner(level as? net.minecraft.server.level.ServerLevel, blockPos, 8).apply {
        seasoning?.let { type -> influences += SpawningInfluence { s, w -> if (type in s.types) w * 25 else w } }
    }

    override fun loadAdditional(tag: CompoundTag, registries: HolderLookup.Provider) { seasoning = tag.getString("Seasoning").ifEmpty { null } }
    override fun saveAdditional(tag: CompoundTag, registries: HolderLookup.Provider) { seasoning?.let { tag.putString("Seasoning", it) } }

    companion object { val TYPE = BlockEntityType({ p, s -> PokeSnackBlockEntity(p, s) }, setOf(com.cobblemon.mod.common.block.PokeSnackBlock.BLOCK)) }
}
