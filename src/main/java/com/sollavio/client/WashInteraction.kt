package com.sollavio.client

import com.cobblemon.mod.common.api.Priority
import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.client.gui.interact.wheel.InteractWheelOption
import com.sollavio.network.WashPokemonPayload
import dev.architectury.networking.NetworkManager
import java.util.UUID
import net.minecraft.client.Minecraft
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.Items
import org.joml.Vector3f

/**
 * Registers a "Wash" entry on Cobblemon's right-click Pokémon interaction wheel.
 *
 * The entry is only offered client-side while a wet sponge is in your inventory,
 * so the wheel stays uncluttered; pressing it sends a wash request for that
 * Pokémon to the server.
 */
object WashInteraction {

    private val ICON = ResourceLocation.fromNamespaceAndPath(
        "cobblemon_picnic", "textures/gui/interact/icon_wash.png",
    )

    /** A transparent texture used as the secondary icon. */
    private val SECONDARY = ResourceLocation.fromNamespaceAndPath(
        "cobblemon_picnic", "textures/block/invisible.png",
    )

    /** Sky blue. */
    private val COLOUR = Vector3f(0.4f, 0.7f, 1.0f)

    /**
     * This is a translation key, passed as a plain string.
     */
    private const val TOOLTIP = "gui.cobblemon_picnic.wash"

    fun register() {
        // Subscribed once per register() call, so calling it twice would add the Wash entry twice.
        CobblemonEvents.POKEMON_INTERACTION_GUI_CREATION.subscribe(Priority.NORMAL) { event ->
            val player = Minecraft.getInstance().player ?: return@subscribe
            // Checked when the wheel opens, not when the entry is pressed; only a wet sponge
            // counts, not a dry one.
            if (!hasWetSponge(player)) return@subscribe
            // If reflection cannot build the option, the wheel opens without a Wash entry.
            val option = buildOption(event.pokemonID) ?: return@subscribe
            event.addFillingOption(option)
        }
    }

    private fun buildOption(pokemonId: UUID): InteractWheelOption? =
        PicnicWheelOptions.build(ICON, SECONDARY, TOOLTIP, { COLOUR }) {
            // Sends the id captured when the wheel was built.
            NetworkManager.sendToServer(WashPokemonPayload(pokemonId))
        }

    private fun hasWetSponge(player: Player): Boolean {
        val inv = player.inventory
        // Scans every inventory slot, including armour and offhand, stopping at the first wet
        // sponge.
        for (i in 0 until inv.containerSize) {
            if (inv.getItem(i).`is`(Items.WET_SPONGE)) return true
        }
        return false
    }
}
