// Stand-in for Cobblemon's SpawnCause.
package com.cobblemon.mod.common.api.spawning

open class SpawnCause(val spawner: com.cobblemon.mod.common.api.spawning.spawner.AreaSpawner, val entity: net.minecraft.world.entity.Entity?)
