package com.sollavio.battle

import com.cobblemon.mod.common.Cobblemon
import com.gitlab.srcmc.rctmod.api.RCTMod
import com.sollavio.config.PicnicSettings
import net.minecraft.core.BlockPos
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.level.ServerPlayer

object RctTrainerSpawner {

    /**
     * Summons an RCT trainer beside [pos]; returns whether one came. With spawnAppropriateLvlTrainer
     * on, its level lies within trainerLevelGap of the party's best (30 and 8 give 22..38); an
     * empty party takes any trainer.
     */
    fun spawnTrainer(level: ServerLevel, player: ServerPlayer, pos: BlockPos): Boolean {
        val gap = PicnicSettings.trainerLevelGap
        val levels = if (!PicnicSettings.spawnAppropriateLvlTrainer) null
            else Cobblemon.storage.getParty(player).maxOfOrNull { it.level }?.let { (it - gap)..(it + gap) }
        val trainers = RCTMod.getInstance().trainerManager
        val trainer = trainers.getRandomTrainer(level.random, levels) ?: return false
        return trainers.spawn(level, trainer, pos)
    }
}
