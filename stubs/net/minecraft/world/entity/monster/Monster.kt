// Stand-in for Minecraft 1.21.1 Monster: a hostile mob (the host spawns it as a zombie).
package net.minecraft.world.entity.monster

import net.minecraft.world.entity.EntityType
import net.minecraft.world.entity.PathfinderMob
import net.minecraft.world.level.Level

open class Monster(type: EntityType<out Monster>, level: Level) : PathfinderMob(type, level)
