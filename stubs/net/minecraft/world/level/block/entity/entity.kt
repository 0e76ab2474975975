// Stand-in for Minecraft 1.21.1 block entities (net.minecraft.world.level.block.entity): data attached to
// one block position, saved to and loaded from NBT, and created by a registered type.
package net.minecraft.world.level.block.entity

import net.minecraft.core.BlockPos
import net.minecraft.core.HolderLookup
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.nbt.CompoundTag
import net.minecraft.network.protocol.Packet
import net.minecraft.network.protocol.game.ClientGamePacketListener
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.state.BlockState

abstract class BlockEntity(val type: BlockEntityType<*>, pos: BlockPos, var blockState: BlockState) {
    val blockPos: BlockPos = pos.immutable()
    var level: Level? = null
    var isRemoved = false

    /**
     * Only marks the chunk unsaved; the game also updates the comparator output of neighbours when
     * the state is not air.
     */
    open fun setChanged() { level?.blockEntityChanged(blockPos) }
    protected open fun loadAdditional(tag: CompoundTag, registries: HolderLookup.Provider) {}
    protected open fun saveAdditional(tag: CompoundTag, registries: HolderLookup.Provider) {}
    /**
     * Reads no data components from the tag, unlike the game.
     */
    fun loadWithComponents(tag: CompoundTag, registries: HolderLookup.Provider) = loadAdditional(tag, registries)
    fun saveWithoutMetadata(registries: HolderLookup.Provider) = CompoundTag().also { saveAdditional(it, registries) }
    fun saveWithFullMetadata(registries: HolderLookup.Provider) = saveWithoutMetadata(registries).also {
        it.putString("id", BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(type).toString())
        it.putInt("x", blockPos.x); it.putInt("y", blockPos.y); it.putInt("z", blockPos.z)
    }
    open fun getUpdateTag(registries: HolderLookup.Provider) = CompoundTag()
    open fun getUpdatePacket(): Packet<ClientGamePacketListener>? = null

    companion object {
        fun loadStatic(pos: BlockPos, state: BlockState, tag: CompoundTag, registries: HolderLookup.Provider): BlockEntity? {
            // A malformed id throws here, whereas the game parses it leniently, logs and returns
            // null.
            val type = BuiltInRegistries.BLOCK_ENTITY_TYPE.get(ResourceLocation.parse(tag.getString("id"))) ?: return null
            return type.create(pos, state)?.also { it.loadWithComponents(tag, registries) }
        }
    }
}

class BlockEntityType<T : BlockEntity>(private val factory: BlockEntitySupplier<out T>, val validBlocks: Set<Block>) {
    init { BuiltInRegistries.BLOCK_ENTITY_TYPE.createIntrusiveHolder(this) }
    fun interface BlockEntitySupplier<T : BlockEntity> { fun create(pos: BlockPos, state: BlockState): T }

    fun isValid(state: BlockState) = state.block in validBlocks
    fun create(pos: BlockPos, state: BlockState): T? = if (isValid(state)) factory.create(pos, state) else null

    class Builder<T : BlockEntity>(private val factory: BlockEntitySupplier<out T>, private val blocks: Set<Block>) {
        fun build(dataType: Any?) = BlockEntityType(factory, blocks)
        companion object {
            fun <T : BlockEntity> of(factory: BlockEntitySupplier<out T>, vararg blocks: Block) = Builder(factory, blocks.toSet())
        }
    }
}
