// Stand-in for Architectury API's client events: the end of a client tick and the HUD render.
package dev.architectury.event.events.client

import dev.architectury.event.Event
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.GuiGraphics

interface ClientTickEvent {
    fun interface Client { fun tick(instance: Minecraft) }
    companion object { val CLIENT_POST = Event<Client> { ls -> Client { mc -> ls.forEach { it.tick(mc) } } } }
}

interface ClientGuiEvent {
    fun interface RenderHud { fun renderHud(graphics: GuiGraphics, tickDelta: Float) }
    companion object { val RENDER_HUD = Event<RenderHud> { ls -> RenderHud { g, d -> ls.forEach { it.renderHud(g, d) } } } }
}
