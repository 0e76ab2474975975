// Stand-in for Minecraft 1.21.1 menus (net.minecraft.world.inventory): slots, synced data, clicks,
// shift-click moves and menu types.
package net.minecraft.world.inventory

import net.minecraft.core.NonNullList
import net.minecraft.world.Container
import net.minecraft.world.entity.player.Inventory
import net.minecraft.world.entity.player.Player
import net.minecraft.world.flag.FeatureFlagSet
import net.minecraft.world.item.ItemStack

interface ContainerData {
    fun get(index: Int): Int
    fun set(index: Int, value: Int)
    fun getCount(): Int
}

class SimpleContainerData(size: Int) : ContainerData {
    private val values = IntArray(size)
    override fun get(index: Int) = values[index]
    override fun set(index: Int, value: Int) { values[index] = value }
    override fun getCount() = values.size
}

enum class ClickType { PICKUP, QUICK_MOVE }

class MenuType<T : AbstractContainerMenu>(private val constructor: MenuSupplier<T>, val flags: FeatureFlagSet) {
    fun interface MenuSupplier<T : AbstractContainerMenu> { fun create(containerId: Int, inventory: Inventory): T }
    fun create(containerId: Int, inventory: Inventory): T = constructor.create(containerId, inventory)
}

open class Slot(val container: Container, val slot: Int, val x: Int, val y: Int) {
    var index = -1
    val item: ItemStack get() = container.getItem(slot)
    fun hasItem() = !item.isEmpty
    open fun mayPlace(stack: ItemStack) = true
    fun getMaxStackSize(stack: ItemStack) = minOf(container.maxStackSize, stack.maxStackSize)
    fun set(stack: ItemStack) { container.setItem(slot, stack); setChanged() }
    fun setByPlayer(stack: ItemStack) = set(stack)
    fun setChanged() = container.setChanged()
    open fun onTake(player: Player, stack: ItemStack) = setChanged()
}

abstract class AbstractContainerMenu(val menuType: MenuType<*>?, val containerId: Int) {
    val slots: NonNullList<Slot> = NonNullList.create()
    private val data = mutableListOf<Pair<ContainerData, Int>>()
    var carried: ItemStack = ItemStack.EMPTY

    protected fun addSlot(slot: Slot) = slot.also { it.index = slots.size; slots.add(it) }
    protected fun addDataSlots(source: ContainerData) { for (i in 0 until source.getCount()) data += source to i }
    fun getSlot(index: Int) = slots[index]
    val dataCount get() = data.size
    fun getData(id: Int) = data[id].let { (d, i) -> d.get(i) }
    fun setData(id: Int, value: Int) = data[id].let { (d, i) -> d.set(i, value) }

    open fun clickMenuButton(player: Player, id: Int) = false
    abstract fun quickMoveStack(player: Player, index: Int): ItemStack
    abstract fun stillValid(player: Player): Boolean
    open fun removed(player: Player) {
        if (!carried.isEmpty) { if (!player.inventory.add(carried)) player.drop(carried, false); carried = ItemStack.EMPTY }
    }

    /** A pick-up click swaps or merges the carried stack with the slot; a quick move repeats quickMoveStack. */
    fun clicked(slotId: Int, button: Int, clickType: ClickType, player: Player) {
        // The button is ignored, so a right click acts as a left one, while in Minecraft button 1
        // takes half a stack or places one item; a click outside the window, slot -999, which
        // drops the carried stack in Minecraft, is not handled here.
        val slot = slots[slotId]
        if (clickType == ClickType.QUICK_MOVE) {
            var moved = quickMoveStack(player, slotId)
            while (!moved.isEmpty && ItemStack.isSameItemSameComponents(slot.item, moved)) moved = quickMoveStack(player, slotId)
            return
        }
        val held = slot.item
        when {
            carried.isEmpty -> { carried = held.copy(); slot.set(ItemStack.EMPTY); if (!carried.isEmpty) slot.onTake(player, carried) }
            !slot.mayPlace(carried) -> return
            held.isEmpty -> slot.set(carried.split(slot.getMaxStackSize(carried)))
            ItemStack.isSameItemSameComponents(held, carried) -> {
                val n = minOf(carried.count, slot.getMaxStackSize(held) - held.count); held.grow(n); carried.shrink(n); slot.setChanged()
            }
            else -> { slot.set(carried); carried = held }
        }
    }

    /** Merges [stack] into slots start until end (backwards when [reverse]), then into the first empty slot that takes it. */
    protected fun moveItemStackTo(stack: ItemStack, start: Int, end: Int, reverse: Boolean): Boolean {
        var moved = false
        val order = if (reverse) (end - 1 downTo start) else (start until end)
        for (i in order) {
            if (stack.isEmpty) break
            val target = slots[i].item
            if (target.isEmpty || !ItemStack.isSameItemSameComponents(stack, target)) continue
            val n = minOf(stack.count, slots[i].getMaxStackSize(target) - target.count)
            if (n > 0) { target.grow(n); stack.shrink(n); slots[i].setChanged(); moved = true }
        }
        if (!stack.isEmpty) for (i in order) {
            val slot = slots[i]
            if (slot.item.isEmpty && slot.mayPlace(stack)) {
                slot.setByPlayer(stack.split(minOf(stack.count, slot.getMaxStackSize(stack)))); moved = true; break
            }
        }
        return moved
    }

    companion object {
        fun checkContainerSize(container: Container, min: Int) =
            require(container.containerSize >= min) { "Container size ${container.containerSize} is smaller than expected $min" }
    }
}
