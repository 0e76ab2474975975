// Stand-in for Minecraft 1.21.1 Button (net.minecraft.client.gui.components): a labelled box running its action when pressed.
package net.minecraft.client.gui.components

import net.minecraft.client.Minecraft
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.network.chat.Component

class Button private constructor(val x: Int, val y: Int, val width: Int, val height: Int, var message: Component, private val action: OnPress) {
    fun interface OnPress { fun onPress(button: Button) }

    fun onPress() = action.onPress(this)

    /**
     * The button is drawn as plain filled rectangles instead of Minecraft's button sprites, and it
     * has no active or visible state.
     */
    fun render(graphics: GuiGraphics, mouseX: Int, mouseY: Int, partialTick: Float) {
        val hover = mouseX in x until x + width && mouseY in y until y + height
        graphics.fill(x, y, x + width, y + height, if (hover) -1 else 0xFF000000.toInt())
        graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, if (hover) 0xFF7C86B8.toInt() else 0xFF6F6F6F.toInt())
        graphics.drawCenteredString(Minecraft.getInstance().font, message, x + width / 2, y + (height - 8) / 2, 0xFFFFFF)
    }

    class Builder(private val message: Component, private val action: OnPress) {
        private var b = intArrayOf(0, 0, 150, 20)
        fun bounds(x: Int, y: Int, width: Int, height: Int) = apply { b = intArrayOf(x, y, width, height) }
        fun build() = Button(b[0], b[1], b[2], b[3], message, action)
    }

    companion object { fun builder(message: Component, onPress: OnPress) = Builder(message, onPress) }
}
