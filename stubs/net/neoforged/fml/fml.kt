// Stand-in for NeoForge's mod loader (net.neoforged.fml): the @Mod annotation, a mod's container with its
// extension points, the running side, and the mod-bus marker and client setup event.
package net.neoforged.fml

import java.util.Optional
import java.util.function.Supplier

interface IExtensionPoint

class ModContainer(val modId: String) {
    private val extensions = HashMap<Class<*>, Supplier<*>>()
    fun <T : IExtensionPoint> registerExtensionPoint(point: Class<out T>, extension: Supplier<out T>) { extensions[point] = extension }
    fun <T : IExtensionPoint> getCustomExtension(point: Class<T>): Optional<T> = Optional.ofNullable(extensions[point]?.get()).map(point::cast)
}
