// Stand-in for Minecraft's PlayerList: the players online.
package net.minecraft.server.players

import net.minecraft.server.level.ServerPlayer

class PlayerList {
    val players = mutableListOf<ServerPlayer>()

    fun getPlayerByName(name: String) = players.firstOrNull { it.name.string.equals(name, ignoreCase = true) }
}
