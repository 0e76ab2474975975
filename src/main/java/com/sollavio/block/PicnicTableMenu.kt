/*
 * A container menu for the picnic table with one table slot, then the 27 main inventory slots,
 * then the 9 hotbar slots, for 37 slots in order. On the server it wraps the block entity's
 * container and data. On the client it starts with a one-slot placeholder and five data slots that
 * syncing fills in. The screen reads spawn count, bounds, fuel cost and tier from data indices 0
 * to 4, and buttons change index 0 through clickMenuButton. Shift-click moves stacks between slot
 * 0 and the player slots.
 */
package com.sollavio.block

import com.sollavio.SollaVio
import com.sollavio.PicnicConfig
import com.sollavio.PicnicTier
import net.minecraft.world.Container
import net.minecraft.world.SimpleContainer
import net.minecraft.world.entity.player.Inventory
import net.minecraft.world.entity.player.Player
import net.minecraft.world.inventory.AbstractContainerMenu
import net.minecraft.world.inventory.ContainerData
import net.minecraft.world.inventory.SimpleContainerData
import net.minecraft.world.inventory.Slot
import net.minecraft.world.item.ItemStack

class PicnicTableMenu(
    containerId: Int,
    playerInventory: Inventory,
    private val container: Container,
    private val data: ContainerData
) : AbstractContainerMenu(SollaVio.PICNIC_MENU, containerId) {

    /** Client-side constructor backed by a placeholder container and data. */
    constructor(containerId: Int, playerInventory: Inventory) :
            this(containerId, playerInventory, SimpleContainer(1), SimpleContainerData(5))

    init {
        // Fails if the container has fewer than one slot.
        checkContainerSize(container, 1)
        container.startOpen(playerInventory.player)

        // Single slot at (80,52) accepting fuel or Battle Seekers, with the player inventory below.
        addSlot(object : Slot(container, 0, 80, 52) {
            override fun mayPlace(stack: ItemStack) =
                stack.`is`(PicnicConfig.FUEL_ITEM) || SollaVio.isBattleSeeker(stack)
        })

        // Player inventory rows
        for (row in 0 until 3)
            for (col in 0 until 9)
                // Inventory indices 9 to 35 are the main rows, with slots 18 px apart. For
                // example, row 1 col 2 is index 20, placed at (44, 102).
                addSlot(Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18))
        // Hotbar
        for (col in 0 until 9)
            addSlot(Slot(playerInventory, col, 8 + col * 18, 142))

        // Registers the five values so changes on the server reach the client screen.
        addDataSlots(data)
    }

    // Synced accessors read by the screen
    val spawnCount: Int get() = data.get(0)
    val minCount: Int get() = data.get(1)
    val maxCount: Int get() = data.get(2)
    val fuelCost: Int get() = data.get(3)
    /**
     * An ordinal outside the enum's range falls back to BASIC.
     */
    val tier: PicnicTier get() = PicnicTier.entries.getOrElse(data.get(4)) { PicnicTier.BASIC }

    /**
     * Adjusts the spawn count via a button.
     *
     * ids: 0 = decrement count, 1 = increment count, 2 = min seats, 3 = max seats. The result is
     * clamped to [minCount, maxCount] and written back through the data slots.
     */
    override fun clickMenuButton(player: Player, id: Int): Boolean {
        val current = data.get(0)
        val next = when (id) {
            0 -> current - 1
            1 -> current + 1
            2 -> minCount
            3 -> maxCount
            else -> return false
        }
        // For example, with current 4 and max 4, id 1 gives 5, which is clamped to 4. On the
        // server this write also passes through the block entity's clamping setter.
        data.set(0, next.coerceIn(minCount, maxCount))
        return true
    }

    override fun quickMoveStack(player: Player, index: Int): ItemStack {
        val slot = slots[index]
        if (!slot.hasItem()) return ItemStack.EMPTY
        val stack = slot.item
        val result = stack.copy()
        val tableEnd = 1
        val invStart = tableEnd
        val invEnd = slots.size

        // Slot 0 is the table slot. Its stack moves to the player slots, searching from the end so
        // the hotbar is tried first.
        if (index < invStart) {
            if (!moveItemStackTo(stack, invStart, invEnd, true)) return ItemStack.EMPTY
        } else if (slots[0].mayPlace(stack)) {
            if (!moveItemStackTo(stack, 0, tableEnd, false)) return ItemStack.EMPTY
        } else {
            return ItemStack.EMPTY
        }

        if (stack.isEmpty) slot.setByPlayer(ItemStack.EMPTY) else slot.setChanged()
        // If nothing moved, returning EMPTY tells the caller to stop repeating the quick move.
        if (stack.count == result.count) return ItemStack.EMPTY
        slot.onTake(player, stack)
        return result
    }

    override fun stillValid(player: Player): Boolean = container.stillValid(player)

    override fun removed(player: Player) {
        super.removed(player)
        // Pairs with the startOpen call in init.
        container.stopOpen(player)
    }
}
