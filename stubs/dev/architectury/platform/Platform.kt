// Stand-in for Architectury API's Platform: the game folder (system property host.gameDir, default "run").
package dev.architectury.platform

import java.nio.file.Path
import java.nio.file.Paths

object Platform {
    fun getGameFolder(): Path = Paths.get(System.getProperty("host.gameDir", "run"))
    fun getConfigFolder(): Path = getGameFolder().resolve("config")
}
