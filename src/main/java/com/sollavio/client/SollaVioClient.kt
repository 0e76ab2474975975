/*
 * Client-side setup, started through init. It registers the recall key, the picnic menu screen, a
 * block-entity renderer, an entity renderer, cutout rendering for the mod's table, bench and
 * basket blocks, and tick and HUD listeners. Each tick turns recall-key presses into server
 * packets, and each HUD frame draws the shiny aura level while the player has that effect.
 */
package com.sollavio.client

import com.sollavio.SollaVio
import com.sollavio.network.RecallPartyPayload
import com.mojang.blaze3d.platform.InputConstants
import dev.architectury.event.events.client.ClientGuiEvent
import dev.architectury.event.events.client.ClientTickEvent
import dev.architectury.networking.NetworkManager
import dev.architectury.registry.client.keymappings.KeyMappingRegistry
import dev.architectury.registry.client.level.entity.EntityRendererRegistry
import dev.architectury.registry.client.rendering.BlockEntityRendererRegistry
import dev.architectury.registry.client.rendering.RenderTypeRegistry
import dev.architectury.registry.menu.MenuRegistry
import net.minecraft.client.KeyMapping
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.client.renderer.RenderType
import net.minecraft.network.chat.Component
import net.minecraft.world.level.block.Block

object SollaVioClient {
    /**
     * Ships unbound (InputConstants.UNKNOWN), so the player has to assign a key before recall
     * works.
     */
    val recallKey = KeyMapping(
        "key.cobblemon_picnic.recall_party",
        InputConstants.Type.KEYSYM,
        InputConstants.UNKNOWN.value,
        "category.cobblemon_picnic"
    )

    fun init() {
        KeyMappingRegistry.register(recallKey)

        MenuRegistry.registerScreenFactory(SollaVio.PICNIC_MENU) { menu, inventory, title ->
            PicnicTableScreen(menu, inventory, title)
        }

        BlockEntityRendererRegistry.register(SollaVio.PICNIC_TABLE_ENTITY) { PicnicTableRenderer(it) }
        EntityRendererRegistry.register({ SollaVio.SEAT_ENTITY }) { context -> SeatEntityRenderer(context) }
        // Cutout rendering draws fully transparent texels as holes instead of as opaque pixels.
        RenderTypeRegistry.register(RenderType.cutout(), *cutoutBlocks().toTypedArray())
        registerInputHudAndInteractions()
    }

    fun registerInputHudAndInteractions() {
        ClientTickEvent.CLIENT_POST.register {
            // Loops rather than checking once because consumeClick counts down queued presses;
            // three presses in one tick send three RecallPartyPayloads.
            while (recallKey.consumeClick()) {
                NetworkManager.sendToServer(RecallPartyPayload())
            }
        }
        WashInteraction.register()
        SlimeballInteraction.register()
        ClientGuiEvent.RENDER_HUD.register { graphics, _ ->
            renderAuraLevel(graphics)
        }
    }

    fun cutoutBlocks(): List<Block> {
        return SollaVio.TABLES.values +
            SollaVio.RENDER_TABLE_BLOCKS.values +
            SollaVio.RENDER_BENCH_BLOCKS.values +
            SollaVio.PICNIC_BASKET_BLOCKS.values
    }

    private fun renderAuraLevel(graphics: GuiGraphics) {
        val mc = Minecraft.getInstance()
        val player = mc.player ?: return
        val effect = player.getEffect(SollaVio.SHINY_AURA_EFFECT) ?: return
        // The amplifier is zero-based, so amplifier 0 displays as level 1.
        val text = Component.translatable("hud.cobblemon_picnic.shiny_aura", effect.amplifier + 1)
        // Right-aligns the text with a 6-pixel margin: on a 480-wide scaled screen, 60-pixel-wide
        // text starts at x = 414.
        val x = mc.window.guiScaledWidth - mc.font.width(text) - 6
        graphics.drawString(mc.font, text, x, 28, 0xFFE066, true)
    }
}
