// Stand-in for Fabric API's UseEntityCallback: a player right-clicks an entity, once for each hand.
package net.fabricmc.fabric.api.event.player

import net.fabricmc.fabric.api.event.Event
import net.minecraft.world.InteractionHand
import net.minecraft.world.InteractionResult
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.player.Player
import net.minecraft.world.level.Level

fun interface UseEntityCallback {
    fun interact(player: Player, level: Level, hand: InteractionHand, entity: Entity, hitResult: Any?): InteractionResult

    companion object {
        val EVENT = Event<UseEntityCallback>()
    }
}
