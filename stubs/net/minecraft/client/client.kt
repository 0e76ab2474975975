// Stand-in for Minecraft 1.21.1 client core (net.minecraft.client): the client singleton and key mappings.
package net.minecraft.client

import com.mojang.blaze3d.platform.InputConstants
import com.mojang.blaze3d.platform.Window
import net.minecraft.client.gui.Font
import net.minecraft.client.gui.screens.Screen
import net.minecraft.client.multiplayer.MultiPlayerGameMode
import net.minecraft.server.MinecraftServer
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.entity.player.Player
import net.minecraft.world.inventory.AbstractContainerMenu

class Minecraft private constructor() {
    var player: Player? = null
    var gameMode: MultiPlayerGameMode? = MultiPlayerGameMode(this)
    val window = Window(427, 240)
    val font = Font()
    var screen: Screen? = null; private set
    var singleplayerServer: MinecraftServer? = null

    fun setScreen(screen: Screen?) { this.screen = screen; screen?.init(this, window.guiScaledWidth, window.guiScaledHeight) }
    fun serverPlayer(): ServerPlayer? = player?.let { singleplayerServer?.playerList?.getPlayer(it.uuid) }

    /** Runs [action] on the server thread for the player's open menu if it is [containerId] and still valid, as a packet would. */
    fun onServerMenu(containerId: Int, action: (ServerPlayer, AbstractContainerMenu) -> Unit) {
        val server = singleplayerServer ?: return
        val uuid = player?.uuid ?: return
        server.execute {
            val p = server.playerList.getPlayer(uuid)
            val menu = p?.containerMenu
            if (menu != null && menu.containerId == containerId && menu.stillValid(p)) action(p, menu)
        }
    }

    companion object {
        private val INSTANCE by lazy { Minecraft() }
        @JvmStatic fun getInstance() = INSTANCE
    }
}

class KeyMapping(val name: String, type: InputConstants.Type, keyCode: Int, val category: String) {
    val key = InputConstants.Key(type, keyCode)
    private var clicks = 0
    /** One press of the key. */
    fun click() { clicks++ }
    fun consumeClick() = (clicks > 0).also { if (it) clicks-- }
    companion object { val ALL = LinkedHashMap<String, KeyMapping>() }
}
