// Stand-in for Minecraft 1.21.1 net.minecraft.world: hands, interaction results, menu providers and the
// container helpers (saving slots to NBT, dropping contents into the world).
package net.minecraft.world

import net.minecraft.core.BlockPos
import net.minecraft.core.HolderLookup
import net.minecraft.core.NonNullList
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.nbt.CompoundTag
import net.minecraft.nbt.ListTag
import net.minecraft.nbt.Tag
import net.minecraft.network.chat.Component
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.entity.item.ItemEntity
import net.minecraft.world.entity.player.Inventory
import net.minecraft.world.entity.player.Player
import net.minecraft.world.inventory.AbstractContainerMenu
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.minecraft.world.level.Level

enum class InteractionHand { MAIN_HAND, OFF_HAND }

enum class InteractionResult {
    SUCCESS, CONSUME, PASS, FAIL;
    fun consumesAction() = this == SUCCESS || this == CONSUME
}

enum class ItemInteractionResult {
    SUCCESS, CONSUME, PASS_TO_DEFAULT_BLOCK_INTERACTION, SKIP_DEFAULT_BLOCK_INTERACTION, FAIL;
    fun consumesAction() = this == SUCCESS || this == CONSUME
}

interface MenuProvider {
    fun getDisplayName(): Component
    fun createMenu(containerId: Int, inventory: Inventory, player: Player): AbstractContainerMenu?
}

object ContainerHelper {
    @JvmStatic fun saveAllItems(tag: CompoundTag, items: NonNullList<ItemStack>, registries: HolderLookup.Provider): CompoundTag {
        val list = ListTag()
        items.forEachIndexed { slot, stack ->
            if (!stack.isEmpty) list += CompoundTag().apply { putInt("Slot", slot); putString("id", stack.item.toString()); putInt("count", stack.count) }
        }
        // Writes Items only when a slot is filled, unlike the game's three-argument form, which
        // always writes it; Slot is an int here, not a byte, and only id and count are kept.
        if (list.isNotEmpty()) tag.put("Items", list)
        return tag
    }

    @JvmStatic fun loadAllItems(tag: CompoundTag, items: NonNullList<ItemStack>, registries: HolderLookup.Provider) {
        val list = tag.getList("Items", Tag.TAG_COMPOUND)
        for (i in list.indices) {
            val entry = list.getCompound(i)
            val slot = entry.getInt("Slot")
            val item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(entry.getString("id"))) ?: continue
            if (slot in items.indices) items[slot] = ItemStack(item, entry.getInt("count"))
        }
    }

    @JvmStatic fun removeItem(items: MutableList<ItemStack>, slot: Int, amount: Int): ItemStack =
        if (slot in items.indices && !items[slot].isEmpty && amount > 0) items[slot].split(amount) else ItemStack.EMPTY
}

object Containers {
    /** Drops every non-empty slot as an item entity at the block's centre and empties the slot. */
    fun dropContents(level: Level, pos: BlockPos, container: Container) {
        for (i in 0 until container.containerSize) {
            val stack = container.getItem(i)
            if (stack.isEmpty) continue
            // Drops the whole stack at the exact centre; the game splits it into random-sized
            // entities with random offsets and motion.
            level.addFreshEntity(ItemEntity(level, pos.x + 0.5, pos.y + 0.5, pos.z + 0.5, stack.copy()))
            container.setItem(i, ItemStack.EMPTY)
        }
    }
}
