// Stand-in for Fabric API's ServerEntityEvents: an entity leaves a server level (its chunk unloads).
package net.fabricmc.fabric.api.event.lifecycle.v1

import net.fabricmc.fabric.api.event.Event
import net.minecraft.server.level.ServerLevel
import net.minecraft.world.entity.Entity

object ServerEntityEvents {
    val ENTITY_UNLOAD = Event<Unload>()

    fun interface Unload {
        fun onUnload(entity: Entity, level: ServerLevel)
    }
}
