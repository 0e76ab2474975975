// Stand-in for Minecraft 1.21.1 sounds (net.minecraft.sounds).
package net.minecraft.sounds

import net.minecraft.core.Holder
import net.minecraft.resources.ResourceLocation

/**
 * Has no fixed range, unlike Minecraft's SoundEvent, which may carry one.
 */
class SoundEvent(val location: ResourceLocation) { override fun toString() = location.toString() }

enum class SoundSource { MASTER, BLOCKS, PLAYERS, NEUTRAL, HOSTILE, AMBIENT }

object SoundEvents {
    private fun of(name: String) = SoundEvent(ResourceLocation.withDefaultNamespace(name))
    val NOTE_BLOCK_CHIME: Holder<SoundEvent> = Holder.direct(of("block.note_block.chime"))
    val GENERIC_SPLASH = of("entity.generic.splash")
    val SLIME_SQUISH = of("entity.slime.squish")
    val SLIME_SQUISH_SMALL = of("entity.slime.squish_small")
    val SLIME_BLOCK_BREAK = of("block.slime_block.break")
    val WOOD_PLACE = of("block.wood.place")
}
