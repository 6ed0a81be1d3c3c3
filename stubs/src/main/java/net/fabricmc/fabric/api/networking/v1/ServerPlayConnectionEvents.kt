// Stand-in for Fabric API's ServerPlayConnectionEvents: a player has joined the server.
package net.fabricmc.fabric.api.networking.v1

import net.fabricmc.fabric.api.event.Event
import net.minecraft.server.MinecraftServer
import net.minecraft.server.network.ServerGamePacketListenerImpl

object ServerPlayConnectionEvents {
    val JOIN = Event<Join>()

    fun interface Join {
        fun onPlayReady(handler: ServerGamePacketListenerImpl, sender: Any?, server: MinecraftServer)
    }
}
