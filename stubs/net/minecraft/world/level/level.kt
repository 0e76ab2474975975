// Stand-in for Minecraft 1.21.1 net.minecraft.world.level: a flat world (stone below y 64, air above) that
// holds block states, block entities (kept per chunk) and entities, with Minecraft's set/remove order.
package net.minecraft.world.level

import net.minecraft.core.BlockPos
import net.minecraft.core.RegistryAccess
import net.minecraft.sounds.SoundEvent
import net.minecraft.sounds.SoundSource
import net.minecraft.util.RandomSource
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.player.Player
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.EntityBlock
import net.minecraft.world.level.block.entity.BlockEntity
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.chunk.LevelChunk
import net.minecraft.world.level.material.FluidState
import net.minecraft.world.phys.AABB

interface BlockGetter {
    fun getBlockState(pos: BlockPos): BlockState
    fun getBlockEntity(pos: BlockPos): BlockEntity?
    fun getFluidState(pos: BlockPos): FluidState = getBlockState(pos).fluidState
    fun getLightEmission(pos: BlockPos): Int = getBlockState(pos).getLightEmission()
}

abstract class Level(val isClientSide: Boolean) : BlockGetter {
    val random = RandomSource.create()
    var gameTime = 0L
    private val states = HashMap<BlockPos, BlockState>()
    private val emission = HashMap<BlockPos, Int>()
    val chunks = HashMap<Long, LevelChunk>()
    protected val entities = mutableListOf<Entity>()

    fun registryAccess() = RegistryAccess.EMPTY
    fun chunkAt(x: Int, z: Int) = chunks.getOrPut((x.toLong() shl 32) or (z.toLong() and 0xFFFFFFFFL)) { LevelChunk(x, z) }
    private fun chunkAt(pos: BlockPos) = chunkAt(pos.x shr 4, pos.z shr 4)
    fun isOutsideBuildHeight(pos: BlockPos) = pos.y < -64 || pos.y >= 320

    /**
     * Outside build height this gives plain air, where the game gives void air.
     */
    override fun getBlockState(pos: BlockPos): BlockState =
        states[pos] ?: (if (pos.y < 64 && !isOutsideBuildHeight(pos)) Blocks.STONE else Blocks.AIR).defaultBlockState()

    /** The light engine's emission, taken when the block was last set. */
    override fun getLightEmission(pos: BlockPos) = emission[pos] ?: 0

    override fun getBlockEntity(pos: BlockPos): BlockEntity? = chunkAt(pos).blockEntities[pos]

    /** Stores the state first, then lets the old block react (onRemove), then makes the new block entity. */
    open fun setBlock(pos: BlockPos, state: BlockState, flags: Int): Boolean {
        if (isOutsideBuildHeight(pos)) return false
        val at = pos.immutable()
        val old = getBlockState(at)
        if (old == state) return false
        states[at] = state
        emission[at] = state.block.getLightEmission(state, this, at)
        old.onRemove(this, at, state, false)
        if (state.hasBlockEntity()) {
            val be = getBlockEntity(at)
            if (be == null) (state.block as EntityBlock).newBlockEntity(at, state)?.let { setBlockEntity(it) } else be.blockState = state
        }
        // Only bit 2 is acted on; the neighbour updates for bit 1 and the new block's onPlace,
        // which the game performs, are not done in this stub.
        if (flags and 2 != 0) sendBlockUpdated(at, old, state, flags)
        return true
    }

    /**
     * isMoving is ignored; the game adds flag 64 when it is set.
     */
    fun removeBlock(pos: BlockPos, isMoving: Boolean) = setBlock(pos, getFluidState(pos).createLegacyBlock(), Block.UPDATE_ALL)

    fun setBlockEntity(be: BlockEntity) {
        be.level = this
        be.isRemoved = false
        chunkAt(be.blockPos).blockEntities.put(be.blockPos, be)?.takeIf { it !== be }?.isRemoved = true
    }

    fun removeBlockEntity(pos: BlockPos) { chunkAt(pos).blockEntities.remove(pos)?.isRemoved = true }
    fun blockEntityChanged(pos: BlockPos) { chunkAt(pos).unsaved = true }

    /**
     * The game refuses an entity that is already in the world; this stub appends duplicates.
     */
    open fun addFreshEntity(entity: Entity): Boolean {
        entities += entity
        return true
    }

    fun <T : Entity> getEntitiesOfClass(cls: Class<T>, box: AABB, predicate: (T) -> Boolean = { true }): List<T> =
        entities.filter { !it.isRemoved && cls.isInstance(it) && it.boundingBox.intersects(box) }.map(cls::cast).filter(predicate)

    /** One game tick: every entity that is still in the world ticks, then removed ones leave the list. */
    open fun tick() {
        gameTime++
        entities.toList().forEach { if (!it.isRemoved) it.tick() }
        entities.removeIf { it.isRemoved }
    }

    abstract fun sendBlockUpdated(pos: BlockPos, oldState: BlockState, newState: BlockState, flags: Int)
    abstract fun playSound(player: Player?, pos: BlockPos, sound: SoundEvent, source: SoundSource, volume: Float, pitch: Float)
}
