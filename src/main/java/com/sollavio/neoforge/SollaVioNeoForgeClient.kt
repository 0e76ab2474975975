/*
 * Connects the mod's client side to NeoForge. init registers a config screen factory with the mod
 * container, then adds mod-bus listeners that register the picnic table and seat renderers, the
 * picnic menu screen and the recall key mapping. During client setup it assigns the cutout render
 * layer to the blocks listed by SollaVioClient, then hands off to its input, HUD and interaction
 * registration.
 */
package com.sollavio.neoforge

import com.sollavio.SollaVio
import com.sollavio.client.SollaVioClient
import com.sollavio.client.PicnicConfigScreen
import com.sollavio.client.PicnicTableRenderer
import com.sollavio.client.PicnicTableScreen
import com.sollavio.client.SeatEntityRenderer
import net.minecraft.client.renderer.ItemBlockRenderTypes
import net.minecraft.client.renderer.RenderType
import net.neoforged.bus.api.IEventBus
import net.neoforged.fml.ModContainer
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent
import net.neoforged.neoforge.client.event.EntityRenderersEvent
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent
import net.neoforged.neoforge.client.gui.IConfigScreenFactory

object SollaVioNeoForgeClient {

    /**
     * Must be called while the mod bus still accepts listeners, because every registration here is
     * made from inside an event handler.
     */
    fun init(modBus: IEventBus, modContainer: ModContainer) {
        modContainer.registerExtensionPoint(IConfigScreenFactory::class.java) {
            IConfigScreenFactory { _, parent -> PicnicConfigScreen.create(parent) }
        }

        modBus.addListener<EntityRenderersEvent.RegisterRenderers> { event ->
            event.registerBlockEntityRenderer(SollaVio.PICNIC_TABLE_ENTITY) { ctx -> PicnicTableRenderer(ctx) }
            event.registerEntityRenderer(SollaVio.SEAT_ENTITY) { ctx -> SeatEntityRenderer(ctx) }
        }

        modBus.addListener<RegisterMenuScreensEvent> { event ->
            event.register(SollaVio.PICNIC_MENU) { menu, inv, title -> PicnicTableScreen(menu, inv, title) }
        }

        modBus.addListener<RegisterKeyMappingsEvent> { event ->
            event.register(SollaVioClient.recallKey)
        }

        modBus.addListener<FMLClientSetupEvent> { event ->
            event.enqueueWork {
                SollaVioClient.cutoutBlocks().forEach { block ->
                    ItemBlockRenderTypes.setRenderLayer(block, RenderType.cutout())
                }
            }
            // This call sits outside enqueueWork, so it runs directly in the setup handler before
            // the queued render-layer work.
            SollaVioClient.registerInputHudAndInteractions()
        }
    }
}
