// Stand-in for Minecraft 1.21.1 GUI drawing (net.minecraft.client.gui): a Font, and GuiGraphics painting a java.awt image.
package net.minecraft.client.gui

import com.mojang.blaze3d.vertex.PoseStack
import net.minecraft.client.Minecraft
import net.minecraft.network.chat.Component
import net.minecraft.world.item.ItemStack
import java.awt.Color
import java.awt.RenderingHints.*
import java.awt.font.FontRenderContext
import java.awt.geom.Rectangle2D
import java.awt.image.BufferedImage
import kotlin.math.abs

class Font {
    val lineHeight = 9
    val awt = java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 9)
    private val frc = FontRenderContext(null, true, false)
    /**
     * Widths are measured with an AWT sans-serif font, so they differ from Minecraft's glyph
     * widths.
     */
    fun width(text: String) = kotlin.math.ceil(awt.getStringBounds(text, frc).width).toInt()
    fun width(text: Component) = width(text.getString())
}

class GuiGraphics(val width: Int = 427, val height: Int = 240, val scale: Int = 2) {
    val image = BufferedImage(width * scale, height * scale, BufferedImage.TYPE_INT_ARGB)
    private val g = image.createGraphics().apply {
        scale(scale.toDouble(), scale.toDouble())
        setRenderingHint(KEY_TEXT_ANTIALIASING, VALUE_TEXT_ANTIALIAS_ON)
        color = Color(0x4A6A8A); fillRect(0, 0, width, height) // the world behind the GUI
    }
    private val pose = PoseStack()

    fun pose() = pose
    fun writePng(file: java.io.File) = javax.imageio.ImageIO.write(image, "png", file)

    fun fill(x1: Int, y1: Int, x2: Int, y2: Int, color: Int) {
        // Only the pose's translation is applied. Minecraft applies the whole pose matrix, so
        // scaling or rotating the pose has no effect here.
        val t = pose.translation
        g.color = Color(color, true)
        g.fill(Rectangle2D.Double(minOf(x1, x2) + t[0], minOf(y1, y2) + t[1], abs(x2 - x1).toDouble(), abs(y2 - y1).toDouble()))
    }

    /** Text with its top at [y]; a colour without alpha is opaque. Returns the x after it. */
    fun drawString(font: Font, text: String, x: Int, y: Int, color: Int, shadow: Boolean = true): Int {
        val c = if (color and 0xFC000000.toInt() == 0) color or 0xFF000000.toInt() else color
        if (shadow) text(font, text, x + 1, y + 1, (c and 0xFCFCFC shr 2) or (c and 0xFF000000.toInt()))
        text(font, text, x, y, c)
        return x + font.width(text) + if (shadow) 1 else 0
    }

    fun drawString(font: Font, text: Component, x: Int, y: Int, color: Int, shadow: Boolean = true) = drawString(font, text.getString(), x, y, color, shadow)
    fun drawCenteredString(font: Font, text: Component, x: Int, y: Int, color: Int) = drawString(font, text, x - font.width(text) / 2, y, color)

    private fun text(font: Font, s: String, x: Int, y: Int, argb: Int) {
        val t = pose.translation
        g.font = font.awt; g.color = Color(argb, true)
        g.drawString(s, (x + t[0]).toFloat(), (y + t[1] + 7).toFloat())
    }

    /** A placeholder icon: a square coloured from the item id, with the id's first letter. */
    fun renderItem(stack: ItemStack, x: Int, y: Int) {
        if (stack.isEmpty) return
        val id = stack.item.toString()
        fill(x + 1, y + 1, x + 15, y + 15, Color.HSBtoRGB((id.hashCode() and 0xFFFF) / 65535f, 0.6f, 0.8f))
        drawCenteredString(Minecraft.getInstance().font, Component.literal(id.substringAfter(':').take(1).uppercase()), x + 8, y + 4, 0xFFFFFF)
    }
}
