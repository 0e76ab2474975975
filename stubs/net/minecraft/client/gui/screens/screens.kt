// Stand-in for Minecraft 1.21.1 screens (net.minecraft.client.gui.screens): Screen, and screen factories per menu type.
package net.minecraft.client.gui.screens

import net.minecraft.client.Minecraft
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.client.gui.components.Button
import net.minecraft.network.chat.Component
import net.minecraft.world.entity.player.Inventory
import net.minecraft.world.inventory.*

abstract class Screen(val title: Component) {
    var minecraft: Minecraft? = null
    var font = Minecraft.getInstance().font
    var width = 0
    var height = 0
    val renderables = mutableListOf<Button>()

    fun init(minecraft: Minecraft, width: Int, height: Int) {
        this.minecraft = minecraft; font = minecraft.font; this.width = width; this.height = height
        renderables.clear(); init()
    }

    protected open fun init() {}
    /** One client tick while the screen is open. */
    open fun tick() {}
    // Draws only the widgets, while the game's Screen.render in this version draws the background
    // first.
    open fun render(graphics: GuiGraphics, mouseX: Int, mouseY: Int, partialTick: Float) = renderables.forEach { it.render(graphics, mouseX, mouseY, partialTick) }
    open fun renderBackground(graphics: GuiGraphics, mouseX: Int, mouseY: Int, partialTick: Float) = graphics.fill(0, 0, width, height, 0xC0101010.toInt())
    fun addRenderableWidget(widget: Button) = widget.also { renderables += it }
    open fun onClose() { minecraft?.setScreen(null) }
}

object MenuScreens {
    fun interface ScreenConstructor<M : AbstractContainerMenu, U : Screen> { fun create(menu: M, inventory: Inventory, title: Component): U }
    private val SCREENS = HashMap<MenuType<*>, ScreenConstructor<*, *>>()

    fun <M : AbstractContainerMenu, U : Screen> register(type: MenuType<out M>, constructor: ScreenConstructor<M, U>) { SCREENS[type] = constructor }

    /** Builds the client menu over the player's inventory and opens its screen. */
    @Suppress("UNCHECKED_CAST")
    fun create(type: MenuType<*>, minecraft: Minecraft, containerId: Int, title: Component) {
        // An unregistered menu type returns quietly here, while the game logs a warning.
        val constructor = SCREENS[type] as ScreenConstructor<AbstractContainerMenu, *>? ?: return
        val inventory = minecraft.player!!.inventory
        minecraft.setScreen(constructor.create(type.create(containerId, inventory), inventory, title))
    }
}
