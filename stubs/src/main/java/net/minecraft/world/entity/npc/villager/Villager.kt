// Stand-in for Minecraft's Villager: an entity with gossip.
package net.minecraft.world.entity.npc.villager

import java.util.UUID
import net.minecraft.core.BlockPos
import net.minecraft.network.chat.Component
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.ai.gossip.GossipContainer
import net.minecraft.world.level.Level

class Villager(level: Level, position: BlockPos) : Entity(UUID.randomUUID(), Component.literal("Villager"), level, position) {
    /**
     * Gossip here never decays; in the game it fades over time.
     */
    val gossips = GossipContainer()
}
