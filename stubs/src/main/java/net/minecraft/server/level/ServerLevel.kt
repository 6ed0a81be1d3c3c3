// Stand-in for Minecraft's ServerLevel and ServerPlayer: a dimension on the server with its loaded entities,
// and a connected player.
package net.minecraft.server.level

import java.util.UUID
import net.minecraft.network.chat.Component
import net.minecraft.server.MinecraftServer
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.player.Player
import net.minecraft.world.level.Level

class ServerLevel(server: MinecraftServer, private val dimension: String) : Level(false, server) {
    val allEntities = mutableSetOf<Entity>()

    fun dimension() = dimension
}

class ServerPlayer(uuid: UUID, name: Component, level: ServerLevel) : Player(uuid, name, level)
