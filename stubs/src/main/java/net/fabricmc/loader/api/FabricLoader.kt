// Stand-in for Fabric Loader's FabricLoader: the config folder of the game folder (the working directory).
package net.fabricmc.loader.api

import java.nio.file.Files
import java.nio.file.Path

object FabricLoader {
    fun getInstance() = this

    val configDir: Path get() = Files.createDirectories(Path.of("config").toAbsolutePath())
}
