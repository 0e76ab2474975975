// Stand-in for NeoForge's mod loader (net.neoforged.fml): the @Mod annotation, a mod's container with its
// event bus and extension points, and the list of loaded mods.
package net.neoforged.fml

import net.neoforged.bus.api.IEventBus
import java.util.Optional
import java.util.function.Supplier

interface IExtensionPoint

class ModContainer(val modId: String, val eventBus: IEventBus?) {
    init { ModList.get().mods[modId] = this }
    private val extensions = HashMap<Class<*>, Supplier<*>>()
    fun <T : IExtensionPoint> registerExtensionPoint(point: Class<out T>, extension: Supplier<out T>) { extensions[point] = extension }
    fun <T : IExtensionPoint> getCustomExtension(point: Class<T>): Optional<T> = Optional.ofNullable(extensions[point]?.get()).map(point::cast)
}

class ModList private constructor() {
    internal val mods = HashMap<String, ModContainer>()
    fun getModContainerById(modId: String): Optional<ModContainer> = Optional.ofNullable(mods[modId])
    companion object { private val INSTANCE = ModList(); @JvmStatic fun get() = INSTANCE }
}
