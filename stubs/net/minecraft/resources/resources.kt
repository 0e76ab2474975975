// Stand-in for Minecraft's net.minecraft.resources: ResourceLocation ("namespace:path" ids).
package net.minecraft.resources

class ResourceLocation private constructor(val namespace: String, val path: String) {
    /**
     * Bad characters raise an IllegalArgumentException here; Minecraft throws a
     * ResourceLocationException instead.
     */
    init { require(Regex("[a-z0-9_.-]*").matches(namespace) && Regex("[a-z0-9_./-]*").matches(path)) { "Bad id $this" } }
    override fun toString() = "$namespace:$path"
    override fun equals(other: Any?) = other is ResourceLocation && namespace == other.namespace && path == other.path
    override fun hashCode() = 31 * namespace.hashCode() + path.hashCode()

    companion object {
        fun fromNamespaceAndPath(namespace: String, path: String) = ResourceLocation(namespace, path)
        fun withDefaultNamespace(path: String) = ResourceLocation("minecraft", path)
        fun parse(id: String): ResourceLocation {
            val i = id.indexOf(':')
            return if (i < 1) withDefaultNamespace(id.substring(i + 1)) else ResourceLocation(id.substring(0, i), id.substring(i + 1))
        }
    }
}
