package com.sollavio.client

import com.sollavio.SollaVio
import com.sollavio.PicnicTier
import com.sollavio.block.PicnicTableMenu
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.client.gui.components.Button
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen
import net.minecraft.network.chat.Component
import net.minecraft.world.entity.player.Inventory
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items

/**
 * The picnic table screen, drawn procedurally.
 *
 * Layout, in container-relative pixels:
 *  - a count header with `[«][−]` and `[+][»]` buttons around the live count
 *  - the fuel slot, a fuel label, and the live `xn` cost (or a "free" label)
 *  - an ornamental inset behind the controls
 *  - the player's 27 + hotbar slots
 *
 * The buttons send inventory-button ids to the server: « is 2, − is 0,
 * + is 1 and » is 3.
 */
class PicnicTableScreen(
    menu: PicnicTableMenu,
    playerInventory: Inventory,
    title: Component,
) : AbstractContainerScreen<PicnicTableMenu>(menu, playerInventory, title) {

    /**
     * Set in the constructor because the base init() centres the screen from imageWidth and
     * imageHeight to get leftPos and topPos. 176x166 is the usual single-chest-sized panel.
     */
    init {
        imageWidth = 176
        imageHeight = 166
    }

    override fun init() {
        super.init()
        titleLabelX = 8
        titleLabelY = 6
        inventoryLabelX = 8
        // 166 - 94 = 72, which places the inventory title just above the first inventory row at y
        // 84.
        inventoryLabelY = imageHeight - 94

        // The buttons are 18 high and sit at 30..48, inside the count well at 28..50. The left
        // pair covers x 14..50 and the right pair x 126..162, so both flank the well at x 52..124.
        val cy = topPos + 30
        addRenderableWidget(button("«", leftPos + 14, cy, 18) { sendButton(2) })
        addRenderableWidget(button("−", leftPos + 32, cy, 18) { sendButton(0) })
        addRenderableWidget(button("+", leftPos + 126, cy, 18) { sendButton(1) })
        addRenderableWidget(button("»", leftPos + 144, cy, 18) { sendButton(3) })
    }

    private fun button(label: String, x: Int, y: Int, w: Int, onPress: () -> Unit): Button =
        Button.builder(Component.literal(label)) { onPress() }.bounds(x, y, w, 18).build()

    private fun sendButton(id: Int) {
        // If there is no game mode, the click is dropped. Only the container id and button id are
        // sent, and the server applies the change.
        minecraft?.gameMode?.handleInventoryButtonClick(menu.containerId, id)
    }

    override fun render(graphics: GuiGraphics, mouseX: Int, mouseY: Int, partialTick: Float) {
        renderBackground(graphics, mouseX, mouseY, partialTick)
        super.render(graphics, mouseX, mouseY, partialTick)
        // This is drawn after super.render so the ghost item lands on top of the already drawn
        // fuel slot. The tooltip goes last so nothing covers it.
        renderFuelPlaceholder(graphics)
        renderTooltip(graphics, mouseX, mouseY)
    }

    override fun renderBg(graphics: GuiGraphics, partialTick: Float, mouseX: Int, mouseY: Int) {
        val x = leftPos
        val y = topPos
        val light = 0xFFC6C6C6.toInt()
        val dark = 0xFF555555.toInt()
        val inset = 0xFFB0B0B0.toInt()

        // Container body with a light top-left bevel.
        graphics.fill(x, y, x + imageWidth, y + imageHeight, light)
        graphics.fill(x, y, x + imageWidth, y + 1, 0xFFFFFFFF.toInt())
        graphics.fill(x, y, x + 1, y + imageHeight, 0xFFFFFFFF.toInt())
        graphics.fill(x + imageWidth - 1, y, x + imageWidth, y + imageHeight, dark)
        graphics.fill(x, y + imageHeight - 1, x + imageWidth, y + imageHeight, dark)

        // Ornamental inset behind the controls, with a sunken well for the count.
        graphics.fill(x + 5, y + 16, x + imageWidth - 5, y + 74, inset)
        // The well spans x 52..124, which is centred on x 88, the same centre the count text uses.
        bevelInset(graphics, x + 52, y + 28, 72, 22)

        // Fuel slot.
        slot(graphics, x + 80, y + 52)

        // Player inventory: 3 rows of 9, then the hotbar.
        for (row in 0 until 3) {
            // The 18 px pitch is a 16 px item plus a 1 px frame on each side. The hotbar at 142
            // leaves a 4 px gap after the third row (84 + 3 × 18 = 138).
            for (col in 0 until 9) slot(graphics, x + 8 + col * 18, y + 84 + row * 18)
        }
        for (col in 0 until 9) slot(graphics, x + 8 + col * 18, y + 142)
    }

    private fun slot(graphics: GuiGraphics, sx: Int, sy: Int) {
        val face = 0xFF8B8B8B.toInt()
        graphics.fill(sx - 1, sy - 1, sx + 17, sy + 17, face)
        // Dark top-left and light bottom-right edges make the slot read as sunken. bevelInset uses
        // the same scheme for the well.
        graphics.fill(sx - 1, sy - 1, sx + 17, sy, 0xFF373737.toInt())
        graphics.fill(sx - 1, sy - 1, sx, sy + 17, 0xFF373737.toInt())
        graphics.fill(sx + 16, sy - 1, sx + 17, sy + 17, 0xFFFFFFFF.toInt())
        graphics.fill(sx - 1, sy + 16, sx + 17, sy + 17, 0xFFFFFFFF.toInt())
    }

    private fun bevelInset(graphics: GuiGraphics, sx: Int, sy: Int, w: Int, h: Int) {
        graphics.fill(sx, sy, sx + w, sy + h, 0xFF2B2B2B.toInt())
        graphics.fill(sx, sy, sx + w, sy + 1, 0xFF161616.toInt())
        graphics.fill(sx, sy, sx + 1, sy + h, 0xFF161616.toInt())
        graphics.fill(sx + w - 1, sy, sx + w, sy + h, 0xFF6E6E6E.toInt())
        graphics.fill(sx, sy + h - 1, sx + w, sy + h, 0xFF6E6E6E.toInt())
    }

    override fun renderLabels(graphics: GuiGraphics, mouseX: Int, mouseY: Int) {
        super.renderLabels(graphics, mouseX, mouseY)
        val dark = 0x404040
        // Label coordinates are container-relative, since the base screen translates the pose to
        // leftPos/topPos before calling renderLabels.
        graphics.drawCenteredString(font, Component.translatable("gui.cobblemon_picnic.count"), 88, 19, dark)
        graphics.drawCenteredString(font, Component.literal("${menu.spawnCount}  /  ${menu.maxCount}"), 88, 34, 0xFFFFFF)
        graphics.drawString(font, Component.translatable("gui.cobblemon_picnic.fuel_hint"), 40, 49, dark, false)
        // A cost of zero or below shows the "free" label instead of "x0".
        val cost = if (menu.fuelCost <= 0) {
            Component.translatable("gui.cobblemon_picnic.fuel_free")
        } else {
            Component.literal("x${menu.fuelCost}")
        }
        graphics.drawString(font, cost, 102, 57, dark, false)
    }

    /** Ghost-renders the placeholder item in the empty fuel slot, darkened. */
    private fun renderFuelPlaceholder(graphics: GuiGraphics) {
        // Slot 0 is treated as the fuel slot. The hint disappears as soon as it holds anything.
        if (menu.getSlot(0).hasItem()) return
        val ghost = placeholderStack()
        if (ghost.isEmpty) return
        val gx = leftPos + 80
        val gy = topPos + 52
        graphics.renderItem(ghost, gx, gy)
        // Wash the item out with a translucent fill so it reads as a hint.
        graphics.pose().pushPose()
        // The z offset lifts the fill above the item, which renders at a raised depth and would
        // otherwise cover the wash. Alpha 0xAA is about 67 %.
        graphics.pose().translate(0.0, 0.0, 250.0)
        graphics.fill(gx, gy, gx + 16, gy + 16, 0xAA2B2B2B.toInt())
        graphics.pose().popPose()
    }

    private fun placeholderStack(): ItemStack =
        if (menu.tier == PicnicTier.GLAMPING) ItemStack(SollaVio.BATTLE_SEEKER_ITEM)
        else ItemStack(Items.BREAD)
}
