// Stand-in for Minecraft 1.21.1 EntityTypeTest: a typed entity filter.
package net.minecraft.world.level.entity

interface EntityTypeTest<B, T : B> {
    fun tryCast(entity: B): T?

    companion object {
        fun <B, T : B> forClass(cls: Class<T>): EntityTypeTest<B, T> = object : EntityTypeTest<B, T> {
            override fun tryCast(entity: B): T? = if (cls.isInstance(entity)) cls.cast(entity) else null
        }
    }
}
