// Stand-in for Minecraft 1.21.1 MultiPlayerGameMode: menu clicks, run on the single-player server thread.
package net.minecraft.client.multiplayer

import net.minecraft.client.Minecraft
import net.minecraft.world.entity.player.Player
import net.minecraft.world.inventory.ClickType

class MultiPlayerGameMode(private val minecraft: Minecraft) {
    fun handleInventoryButtonClick(containerId: Int, buttonId: Int) =
        minecraft.onServerMenu(containerId) { p, menu -> menu.clickMenuButton(p, buttonId) }

    /**
     * The game also clicks the client menu first, but here only the server's menu changes.
     */
    fun handleInventoryMouseClick(containerId: Int, slotId: Int, button: Int, clickType: ClickType, player: Player) =
        minecraft.onServerMenu(containerId) { p, menu -> menu.clicked(slotId, button, clickType, p) }
}
