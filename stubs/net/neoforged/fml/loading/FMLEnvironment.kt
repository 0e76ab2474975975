// Stand-in for NeoForge's FMLEnvironment: the side this game runs as (a single-player client here).
package net.neoforged.fml.loading

import net.neoforged.api.distmarker.Dist

object FMLEnvironment { @JvmField var dist = Dist.CLIENT }
