// Stand-in for NeoForge's RegisterEvent: posted on the mod bus once per registry, while the registries take new entries.
package net.neoforged.neoforge.registries

import net.minecraft.core.Registry
import net.minecraft.resources.ResourceKey
import net.minecraft.resources.ResourceLocation
import net.neoforged.bus.api.Event
import net.neoforged.fml.event.IModBusEvent
import java.util.function.Supplier

class RegisterEvent(private val registry: Registry<*>) : Event(), IModBusEvent {
    fun getRegistryKey(): ResourceKey<out Registry<*>> = registry.key

    @Suppress("UNCHECKED_CAST")
    fun <T> register(key: ResourceKey<out Registry<T>>, name: ResourceLocation, value: Supplier<T>) {
        if (key == registry.key) (registry as Registry<T>).register(name, value.get())
    }
}
