// Stand-in for Architectury API's deferred registers (dev.architectury.registry.registries): register() joins the
// mod's event bus, and each entry is built and added under the mod's namespace when NeoForge's RegisterEvent comes.
package dev.architectury.registry.registries

import net.minecraft.core.Holder
import net.minecraft.core.Registry
import net.minecraft.resources.ResourceKey
import net.minecraft.resources.ResourceLocation
import net.neoforged.fml.ModList
import net.neoforged.neoforge.registries.RegisterEvent
import java.util.function.Supplier

class RegistrySupplier<T>(val id: ResourceLocation, private val value: () -> T) : Supplier<T>, Holder<T> {
    private val resolved by lazy(value)
    override fun get() = resolved
    override fun value() = resolved
}

class DeferredRegister<T> private constructor(private val modId: String, private val key: ResourceKey<Registry<T>>) {
    private val entries = mutableListOf<RegistrySupplier<out T>>()

    fun <R : T> register(name: String, supplier: Supplier<R>): RegistrySupplier<R> =
        RegistrySupplier(ResourceLocation.fromNamespaceAndPath(modId, name)) { supplier.get() }.also { entries += it }

    fun register() = ModList.get().getModContainerById(modId).orElseThrow().eventBus!!.addListener(RegisterEvent::class.java) { event ->
        entries.forEach { entry -> event.register(key, entry.id) { entry.get() } }
    }

    companion object { fun <T> create(modId: String, key: ResourceKey<Registry<T>>) = DeferredRegister(modId, key) }
}
