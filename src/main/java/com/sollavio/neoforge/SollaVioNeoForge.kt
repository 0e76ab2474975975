package com.sollavio.neoforge

import com.sollavio.SollaVio
import net.neoforged.api.distmarker.Dist
import net.neoforged.bus.api.IEventBus
import net.neoforged.fml.ModContainer
import net.neoforged.fml.common.Mod
import net.neoforged.fml.loading.FMLEnvironment

/** The NeoForge entry point: common init, then the client registrations on the client only. */
@Mod(SollaVio.MOD_ID)
class SollaVioNeoForge(modBus: IEventBus, modContainer: ModContainer) {
    init {
        SollaVio.init()
        if (FMLEnvironment.dist == Dist.CLIENT) SollaVioNeoForgeClient.init(modBus, modContainer)
    }
}
