// Stand-in for Minecraft 1.21.1 particle types (net.minecraft.core.particles).
package net.minecraft.core.particles

/**
 * Minecraft's ParticleOptions has getType(), not a name.
 */
interface ParticleOptions { val name: String }

class SimpleParticleType(override val name: String) : ParticleOptions

object ParticleTypes {
    val END_ROD = SimpleParticleType("end_rod")
    val GLOW = SimpleParticleType("glow")
    val SPLASH = SimpleParticleType("splash")
    val ITEM_SLIME = SimpleParticleType("item_slime")
    val HEART = SimpleParticleType("heart")
}
