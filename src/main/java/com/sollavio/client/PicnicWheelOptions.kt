package com.sollavio.client

import com.cobblemon.mod.common.client.gui.interact.wheel.InteractWheelOption
import com.sollavio.SollaVio
import net.minecraft.resources.ResourceLocation
import org.joml.Vector3f

/**
 * Builds the picnic mod's interaction-wheel options.
 *
 * [InteractWheelOption]'s constructor comes in two shapes: a five-argument form
 * `(icon, secondary, tooltip, colour, onPress)` and a six-argument form that
 * takes a boolean flag before the tooltip. The option is built reflectively so
 * either shape works; the five-argument form is preferred, and the six-argument
 * form is called with the flag set to `true`.
 */
object PicnicWheelOptions {

    /**
     * Constructs and returns an [InteractWheelOption] with [icon], [secondary],
     * [tooltip], [colour] and [onPress]. Returns `null` if no usable
     * [InteractWheelOption] constructor is found or construction fails, so a
     * mismatched API skips the picnic wheel options rather than crashing.
     */
    fun build(
        icon: ResourceLocation,
        secondary: ResourceLocation,
        tooltip: String,
        colour: () -> Vector3f,
        onPress: () -> Unit,
    ): InteractWheelOption? = try {
        val ctors = InteractWheelOption::class.java.constructors
        // The first five-parameter constructor is used without checking its types. A mismatch
        // throws and ends in the catch, which returns null.
        val five = ctors.firstOrNull { it.parameterCount == 5 }
        if (five != null) {
            // Five-arg form, no boolean flag.
            five.newInstance(icon, secondary, tooltip, colour, onPress) as InteractWheelOption
        } else {
            // The six-argument form is accepted only when index 2 is a primitive boolean. With no
            // match the result is null and nothing is logged.
            val six = ctors.firstOrNull { it.parameterCount == 6 && it.parameterTypes[2] == java.lang.Boolean.TYPE }
            // Six-arg form: a boolean flag before the tooltip.
            six?.newInstance(icon, secondary, true, tooltip, colour, onPress) as? InteractWheelOption
        }
    } catch (e: Exception) {
        // This also catches reflection failures such as InvocationTargetException, plus a failing
        // hard cast of the five-argument result.
        SollaVio.LOGGER.warn("Could not build a picnic interaction-wheel option", e)
        null
    }
}
