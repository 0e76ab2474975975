// Stand-in for Architectury's EntityRendererRegistry (dev.architectury.registry.client.level.entity): forwards to EntityRenderers.
package dev.architectury.registry.client.level.entity

import net.minecraft.client.renderer.entity.EntityRendererProvider
import net.minecraft.client.renderer.entity.EntityRenderers
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.EntityType

object EntityRendererRegistry {
    fun <T : Entity> register(type: () -> EntityType<out T>, provider: EntityRendererProvider<T>) = EntityRenderers.register(type(), provider)
}
