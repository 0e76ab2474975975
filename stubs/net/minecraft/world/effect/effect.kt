// Stand-in for Minecraft 1.21.1 mob effects (net.minecraft.world.effect).
package net.minecraft.world.effect

import net.minecraft.core.Holder

enum class MobEffectCategory { BENEFICIAL, HARMFUL, NEUTRAL }

open class MobEffect(val category: MobEffectCategory, val color: Int)

class MobEffectInstance(
    val effect: Holder<MobEffect>, duration: Int, val amplifier: Int = 0,
    val isAmbient: Boolean = false, val isVisible: Boolean = true, val showIcon: Boolean = true,
) {
    var duration = duration; private set
    /** Counts one tick down; false once the effect has run out. */
    fun tick() = --duration > 0
}
