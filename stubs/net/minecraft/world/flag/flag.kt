// Stand-in for Minecraft 1.21.1 feature flags (net.minecraft.world.flag): the vanilla set menus are built with.
package net.minecraft.world.flag

class FeatureFlagSet(val names: Set<String>)

object FeatureFlags { val VANILLA_SET = FeatureFlagSet(setOf("vanilla")) }
