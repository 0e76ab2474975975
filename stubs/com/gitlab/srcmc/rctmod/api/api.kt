// Stand-in for Radical Cobblemon Trainers' API: trainers by level, spawned as mobs.
package com.gitlab.srcmc.rctmod.api

import net.minecraft.core.BlockPos
import net.minecraft.server.level.ServerLevel
import net.minecraft.util.RandomSource
import net.minecraft.world.entity.*
import net.minecraft.world.phys.Vec3

class TrainerMobData(val id: String, val level: Int)

class TrainerMob(level: net.minecraft.world.level.Level, val trainerId: String) : PathfinderMob(TYPE, level) {
    companion object { val TYPE = EntityType<TrainerMob>({ _, l -> TrainerMob(l, "") }, MobCategory.MISC, 0.6f, 1.8f) }
}

class TrainerManager {
    private val trainers = "bug_catcher_rick 6;youngster_joey 11;lass_ali 18;hiker_russel 27;ace_trainer_sofia 40;veteran_lex 55;champion_kai 75"
        .split(';').map { it.split(' ').let { (id, lv) -> TrainerMobData(id, lv.toInt()) } }

    /** A random trainer, within [levels] when given; null when none fits. */
    fun getRandomTrainer(random: RandomSource, levels: IntRange? = null) =
        trainers.filter { levels == null || it.level in levels }.let { if (it.isEmpty()) null else it[random.nextInt(it.size)] }

    /** Spawns [trainer] on the ground two blocks west of [pos]. */
    fun spawn(level: ServerLevel, trainer: TrainerMobData, pos: BlockPos): Boolean {
        var at = pos.offset(-2, 0, 0)
        while (!level.getBlockState(at).isAir) at = at.above()
        while (at.y > -64 && level.getBlockState(at.below()).isAir) at = at.below()
        return level.addFreshEntity(TrainerMob(level, trainer.id).apply { moveTo(Vec3(at.x + 0.5, at.y.toDouble(), at.z + 0.5)) })
    }
}

object RCTMod {
    val trainerManager = TrainerManager()
    fun getInstance() = this
}
