// Stand-in for NeoForge's IConfigScreenFactory: builds the screen the mod list's config button opens.
package net.neoforged.neoforge.client.gui

import net.minecraft.client.gui.screens.Screen
import net.neoforged.fml.IExtensionPoint
import net.neoforged.fml.ModContainer

fun interface IConfigScreenFactory : IExtensionPoint {
    fun createScreen(container: ModContainer, modListScreen: Screen): Screen
}
