// Stand-in for Minecraft 1.21.1 net.minecraft.resources.ResourceKey.
package net.minecraft.resources

data class ResourceKey<T>(val registryName: ResourceLocation, val location: ResourceLocation) {
    companion object {
        fun <T> createRegistryKey(name: String): ResourceKey<net.minecraft.core.Registry<T>> =
            ResourceKey(ResourceLocation.withDefaultNamespace("root"), ResourceLocation.withDefaultNamespace(name))
    }
}
