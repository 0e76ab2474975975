// Stand-in for Architectury's MenuRegistry (dev.architectury.registry.menu): screen factories, forwarded to MenuScreens.
package dev.architectury.registry.menu

import net.minecraft.client.gui.screens.*
import net.minecraft.world.inventory.*

object MenuRegistry {
    fun <H : AbstractContainerMenu, S : Screen> registerScreenFactory(type: MenuType<out H>, factory: MenuScreens.ScreenConstructor<H, S>) =
        MenuScreens.register(type, factory)
}
