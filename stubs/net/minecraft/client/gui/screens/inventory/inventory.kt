// Stand-in for Minecraft 1.21.1 AbstractContainerScreen (net.minecraft.client.gui.screens.inventory): a menu panel, slots, labels.
package net.minecraft.client.gui.screens.inventory

import net.minecraft.client.gui.GuiGraphics
import net.minecraft.client.gui.screens.Screen
import net.minecraft.network.chat.Component
import net.minecraft.world.entity.player.Inventory
import net.minecraft.world.inventory.AbstractContainerMenu

/**
 * Only the count is drawn over each item, while the game's item decorations also add durability
 * and cooldown bars.
 */
abstract class AbstractContainerScreen<T : AbstractContainerMenu>(val menu: T, playerInventory: Inventory, title: Component) : Screen(title) {
    var imageWidth = 176
    var imageHeight = 166
    var leftPos = 0
    var topPos = 0
    var titleLabelX = 8
    var titleLabelY = 6
    var inventoryLabelX = 8
    var inventoryLabelY = imageHeight - 94
    val playerInventoryTitle: Component = Component.translatable("container.inventory")

    override fun init() { leftPos = (width - imageWidth) / 2; topPos = (height - imageHeight) / 2 }
    protected abstract fun renderBg(graphics: GuiGraphics, partialTick: Float, mouseX: Int, mouseY: Int)

    protected open fun renderLabels(graphics: GuiGraphics, mouseX: Int, mouseY: Int) {
        graphics.drawString(font, title, titleLabelX, titleLabelY, 0x404040, false)
        graphics.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0x404040, false)
    }

    fun hoveredSlot(mouseX: Int, mouseY: Int) = menu.slots.firstOrNull { mouseX - leftPos - it.x in -1..16 && mouseY - topPos - it.y in -1..16 }

    override fun render(graphics: GuiGraphics, mouseX: Int, mouseY: Int, partialTick: Float) {
        renderBg(graphics, partialTick, mouseX, mouseY)
        super.render(graphics, mouseX, mouseY, partialTick)
        graphics.pose().pushPose()
        graphics.pose().translate(leftPos.toDouble(), topPos.toDouble(), 0.0)
        for (slot in menu.slots) {
            val stack = slot.item
            graphics.renderItem(stack, slot.x, slot.y)
            if (stack.count > 1) "${stack.count}".let { graphics.drawString(font, it, slot.x + 17 - font.width(it), slot.y + 9, 0xFFFFFF) }
        }
        renderLabels(graphics, mouseX, mouseY)
        graphics.pose().popPose()
    }

    protected fun renderTooltip(graphics: GuiGraphics, x: Int, y: Int) {
        val item = hoveredSlot(x, y)?.item?.takeIf { !it.isEmpty }?.item ?: return
        // Shows just the translated name, or item.toString() when there is no translation, while
        // the game's tooltip uses the stack's hover name plus further lines.
        val name = Component.translatable(item.descriptionId).getString().takeIf { it != item.descriptionId } ?: item.toString()
        graphics.fill(x + 9, y - 15, x + 15 + font.width(name), y - 1, 0xF0100010.toInt())
        graphics.drawString(font, name, x + 12, y - 12, 0xFFFFFF)
    }

    override fun onClose() {
        minecraft?.onServerMenu(menu.containerId) { p, _ -> p.closeContainer() }
        super.onClose()
    }

    /** Each client tick copies the server's menu into the client one, as the sync packets would. */
    override fun tick() {
        val server = minecraft?.serverPlayer()?.containerMenu?.takeIf { it.containerId == menu.containerId && it !== menu } ?: return
        for (i in 0 until minOf(menu.dataCount, server.dataCount)) menu.setData(i, server.getData(i))
        menu.slots.zip(server.slots).forEach { (c, s) -> if (c.container !== s.container) c.container.setItem(c.slot, s.item.copy()) }
    }
}
