package com.sollavio.client

import com.cobblemon.mod.common.api.Priority
import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.client.gui.interact.wheel.InteractWheelOption
import com.sollavio.network.SlimeballPlayPayload
import dev.architectury.networking.NetworkManager
import java.util.UUID
import net.minecraft.client.Minecraft
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.Items
import org.joml.Vector3f

/**
 * Registers a "Play" entry on Cobblemon's right-click Pokémon interaction wheel
 * for regular slime balls.
 *
 * The option is offered whenever you're carrying a slime ball; pressing it sends
 * a play request for that Pokémon to the server.
 */
object SlimeballInteraction {

    private val ICON = ResourceLocation.fromNamespaceAndPath(
        "cobblemon_picnic", "textures/gui/interact/icon_slimeball.png",
    )

    /** A transparent texture used as the secondary icon. */
    private val SECONDARY = ResourceLocation.fromNamespaceAndPath(
        "cobblemon_picnic", "textures/block/invisible.png",
    )

    /** Slime green. */
    private val COLOUR = Vector3f(0.37f, 0.75f, 0.31f)

    /**
     * This is a translation key, passed as a plain string.
     */
    private const val TOOLTIP = "gui.cobblemon_picnic.play"

    fun register() {
        // This runs every time a wheel is built on the client. Without a local player, no option
        // is added.
        CobblemonEvents.POKEMON_INTERACTION_GUI_CREATION.subscribe(Priority.NORMAL) { event ->
            val player = Minecraft.getInstance().player ?: return@subscribe
            // Only decides whether the entry appears when the wheel opens. It is not rechecked
            // when the entry is pressed.
            if (!hasSlimeball(player)) return@subscribe
            // If the option cannot be built, the wheel still opens without it.
            val option = buildOption(event.pokemonID) ?: return@subscribe
            event.addFillingOption(option)
        }
    }

    private fun buildOption(pokemonId: UUID): InteractWheelOption? =
        PicnicWheelOptions.build(ICON, SECONDARY, TOOLTIP, { COLOUR }) {
            // The Pokémon id is captured when the wheel is built.
            NetworkManager.sendToServer(SlimeballPlayPayload(pokemonId))
        }

    private fun hasSlimeball(player: Player): Boolean {
        val inv = player.inventory
        // containerSize covers the main slots, hotbar, armour and offhand, so a slime ball
        // anywhere counts.
        for (i in 0 until inv.containerSize) {
            if (inv.getItem(i).`is`(Items.SLIME_BALL)) return true
        }
        return false
    }
}
