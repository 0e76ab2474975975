// Stand-in for NeoForge's client registration events: each forwards to the game's client registry.
package net.neoforged.neoforge.client.event

import net.minecraft.client.KeyMapping
import net.minecraft.client.gui.screens.MenuScreens
import net.minecraft.client.gui.screens.Screen
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers
import net.minecraft.client.renderer.entity.EntityRendererProvider
import net.minecraft.client.renderer.entity.EntityRenderers
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.EntityType
import net.minecraft.world.inventory.AbstractContainerMenu
import net.minecraft.world.inventory.MenuType
import net.minecraft.world.level.block.entity.BlockEntity
import net.minecraft.world.level.block.entity.BlockEntityType
import net.neoforged.bus.api.Event
import net.neoforged.fml.event.IModBusEvent

abstract class EntityRenderersEvent : Event(), IModBusEvent {
    class RegisterRenderers : EntityRenderersEvent() {
        fun <T : BlockEntity> registerBlockEntityRenderer(type: BlockEntityType<out T>, provider: BlockEntityRendererProvider<T>) =
            BlockEntityRenderers.register(type, provider)
        fun <T : Entity> registerEntityRenderer(type: EntityType<out T>, provider: EntityRendererProvider<T>) =
            EntityRenderers.register(type, provider)
    }
}

class RegisterMenuScreensEvent : Event(), IModBusEvent {
    fun <M : AbstractContainerMenu, U : Screen> register(type: MenuType<out M>, factory: MenuScreens.ScreenConstructor<M, U>) =
        MenuScreens.register(type, factory)
}

class RegisterKeyMappingsEvent : Event(), IModBusEvent {
    /**
     * Only puts the key into KeyMapping.ALL by name; NeoForge's event appends it to the game
     * options' key list, which the controls screen shows.
     */
    fun register(key: KeyMapping) { KeyMapping.ALL[key.name] = key }
}
