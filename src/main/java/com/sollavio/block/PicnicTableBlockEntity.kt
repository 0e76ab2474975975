/*
 * A block entity for a picnic table that holds one fuel slot, a clamped spawn count, a horizontal
 * facing and a variant assignment, with its tier taken from the block it is built for. The open
 * screen sees the spawn count, the count bounds, the fuel cost and the tier through the five-index
 * dataAccess. Writes to index 0 go back through the clamping spawnCount setter. consumeFuel spends
 * the tier's cost from slot 0. All state is saved to and loaded from NBT under fixed keys, and the
 * same tag is sent to clients as the update tag.
 */
package com.sollavio.block

import com.sollavio.SollaVio
import com.sollavio.PicnicConfig
import com.sollavio.PicnicTier
import com.sollavio.PicnicVariants
import com.sollavio.config.PicnicSettings
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.core.HolderLookup
import net.minecraft.core.NonNullList
import net.minecraft.nbt.CompoundTag
import net.minecraft.nbt.NbtOps
import net.minecraft.network.chat.Component
import net.minecraft.network.protocol.Packet
import net.minecraft.network.protocol.game.ClientGamePacketListener
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket
import net.minecraft.world.Container
import net.minecraft.world.ContainerHelper
import net.minecraft.world.entity.player.Inventory
import net.minecraft.world.entity.player.Player
import net.minecraft.world.inventory.AbstractContainerMenu
import net.minecraft.world.inventory.ContainerData
import net.minecraft.world.item.ItemStack
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity
import net.minecraft.world.level.block.state.BlockState

class PicnicTableBlockEntity(pos: BlockPos, state: BlockState) :
    BaseContainerBlockEntity(SollaVio.PICNIC_TABLE_ENTITY, pos, state) {

    /** Tier is fixed per block type; derived from the block at construction. */
    val tier: PicnicTier = (state.block as? PicnicTableBlock)?.tier ?: PicnicTier.BASIC

    /** Set-wide variant assignment; persisted and synced through block-entity NBT. */
    var variants: PicnicVariants = PicnicVariants.EMPTY
        set(value) { field = value; setChanged() }

    /** Horizontal direction the table faces; non-horizontal values fall back to NORTH. */
    var facing: Direction = Direction.NORTH
        set(value) {
            // Only horizontal values are kept, so the 2D data value saved under "Facing" always
            // loads back as the same direction.
            field = if (value.axis.isHorizontal) value else Direction.NORTH
            setChanged()
        }

    /** Tick of the last re-roll; [Long.MIN_VALUE] until one is recorded. */
    var lastRerollTick: Long = Long.MIN_VALUE

    // Single slot holding the fuel. Mutated in place for Container compatibility.
    private var items: NonNullList<ItemStack> = NonNullList.withSize(1, ItemStack.EMPTY)

    /** Desired spawn count; clamped to the tier's spawn cap. */
    var spawnCount: Int = PicnicSettings.spawnCap(tier)
        set(value) { field = PicnicConfig.clampCount(value, PicnicSettings.spawnCap(tier)); setChanged() }

    /** Live data synced to the open screen. */
    val dataAccess: ContainerData = object : ContainerData {
        // Indices 0 to 3 return the values below. Index 4, and any other index, returns the tier
        // ordinal, which the menu reads at index 4.
        override fun get(index: Int): Int = when (index) {
            0 -> spawnCount
            1 -> PicnicConfig.MIN_SPAWN_COUNT
            2 -> PicnicSettings.spawnCap(tier)
            3 -> PicnicSettings.fuelCost(tier)
            else -> tier.ordinal
        }
        // Only the spawn count can be written, and it goes through the spawnCount setter, so a
        // value sent from the menu is clamped again to the tier's cap.
        override fun set(index: Int, value: Int) { if (index == 0) spawnCount = value }
        // This count must match SimpleContainerData(5) in the client-side menu constructor so both
        // sides register the same data slots.
        override fun getCount(): Int = 5
    }

    /**
     * Spend the tier's fuel cost if available. Returns false (no change) when the slot holds
     * fewer items than the cost.
     */
    fun consumeFuel(): Boolean {
        val cost = PicnicSettings.fuelCost(tier)
        // A cost of zero or less needs no fuel and leaves the slot untouched.
        if (cost <= 0) return true // free roll
        val stack = getItem(0)
        // An empty slot has count 0, so it fails here for any positive cost. For example, with
        // cost 3 and count 2 this returns false and nothing shrinks.
        if (stack.count < cost) return false
        stack.shrink(cost); setChanged()
        return true
    }

    // Container impl
    override fun getContainerSize(): Int = 1
    /**
     * Returning the live list lets the base container's getItem and setItem read and change this
     * slot directly.
     */
    override fun getItems(): NonNullList<ItemStack> = items
    override fun setItems(items: NonNullList<ItemStack>) { this.items = items }
    /**
     * Uses the same rule as the menu slot's mayPlace.
     */
    override fun canPlaceItem(slot: Int, stack: ItemStack): Boolean =
        stack.`is`(PicnicConfig.FUEL_ITEM) || SollaVio.isBattleSeeker(stack)

    override fun getDefaultName(): Component =
        Component.translatable("container.cobblemon_picnic.${tier.blockId}")

    override fun createMenu(containerId: Int, inventory: Inventory): AbstractContainerMenu =
        PicnicTableMenu(containerId, inventory, this, dataAccess)

    override fun stillValid(player: Player): Boolean =
        Container.stillValidBlockEntity(this, player)

    // NBT
    override fun loadAdditional(tag: CompoundTag, registries: HolderLookup.Provider) {
        super.loadAdditional(tag, registries)
        // A fresh list is made before loading, so a slot that is absent from the tag ends up empty
        // instead of keeping the previous stack.
        items = NonNullList.withSize(containerSize, ItemStack.EMPTY)
        ContainerHelper.loadAllItems(tag, items, registries)
        // Assigning through the setters clamps a stored count to the tier's current cap and marks
        // the entity changed. Missing keys keep their current values.
        if (tag.contains("SpawnCount")) spawnCount = tag.getInt("SpawnCount")
        if (tag.contains("Facing")) facing = Direction.from2DDataValue(tag.getInt("Facing"))
        if (tag.contains("Variants")) {
            // A Variants tag that the codec cannot parse is ignored, and the current variants stay
            // as they are.
            PicnicVariants.CODEC.parse(NbtOps.INSTANCE, tag.get("Variants"))
                .result().ifPresent { variants = it }
        }
    }

    /**
     * Writes the same keys that loadAdditional reads. A variants value the codec fails to encode
     * is left out of the tag.
     */
    override fun saveAdditional(tag: CompoundTag, registries: HolderLookup.Provider) {
        super.saveAdditional(tag, registries)
        ContainerHelper.saveAllItems(tag, items, registries)
        tag.putInt("SpawnCount", spawnCount)
        tag.putInt("Facing", facing.get2DDataValue())
        PicnicVariants.CODEC.encodeStart(NbtOps.INSTANCE, variants).result()
            .ifPresent { tag.put("Variants", it) }
    }

    // Client sync
    override fun getUpdateTag(registries: HolderLookup.Provider): CompoundTag =
        saveWithoutMetadata(registries)

    /**
     * The packet carries the tag from getUpdateTag, so clients receive the full saved state.
     */
    override fun getUpdatePacket(): Packet<ClientGamePacketListener>? =
        ClientboundBlockEntityDataPacket.create(this)
}
