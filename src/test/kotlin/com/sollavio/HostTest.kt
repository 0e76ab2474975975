package com.sollavio

import com.sollavio.config.PicnicSettings
import com.sollavio.stats.PicnicStats
import host.Host
import org.junit.jupiter.api.BeforeEach

/** Loads the mod once through the host launcher; every test starts in a new world with default settings and stats. */
abstract class HostTest {
    @BeforeEach
    fun newWorld() {
        Host.load()
        PicnicSettings.resetToDefaults()
        PicnicStats.resetAggregates()
        Host.newWorld()
    }

    /** Runs each action line and gives everything the player saw and heard, in order. */
    fun run(vararg lines: String): List<String> = lines.flatMap { Host.run(it) }
}
