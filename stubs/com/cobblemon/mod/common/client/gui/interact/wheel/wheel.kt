// Stand-in for Cobblemon's interaction-wheel option.
package com.cobblemon.mod.common.client.gui.interact.wheel

class InteractWheelOption(
    val iconResource: net.minecraft.resources.ResourceLocation,
    val secondaryIconResource: net.minecraft.resources.ResourceLocation?,
    val tooltipText: String,
    val colour: () -> org.joml.Vector3f,
    val onPress: () -> Unit,
)
