// Stand-in for Minecraft 1.21.1 PathNavigation: walks its mob in a straight line toward a target spot.
package net.minecraft.world.entity.ai.navigation

import net.minecraft.world.entity.Mob
import net.minecraft.world.phys.Vec3

class PathNavigation(private val mob: Mob) {
    var targetPos: Vec3? = null; private set
    private var speed = 1.0

    fun moveTo(x: Double, y: Double, z: Double, speedModifier: Double): Boolean {
        targetPos = Vec3(x, y, z); speed = speedModifier
        return true
    }
    fun isDone() = targetPos == null
    fun stop() { targetPos = null }

    /** Moves 0.25 blocks a tick times the speed modifier, as a mob's base walking speed. */
    fun tick() {
        val target = targetPos ?: return
        val offset = target.subtract(mob.position())
        val step = 0.25 * speed
        if (offset.length() <= step) { mob.moveTo(target); targetPos = null } else mob.moveTo(mob.position().add(offset.normalize().scale(step)))
    }
}
