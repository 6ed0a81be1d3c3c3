// Stand-in for Minecraft's villager gossip: what a villager holds for each player, by gossip type.
package net.minecraft.world.entity.ai.gossip

import java.util.UUID

enum class GossipType { MAJOR_POSITIVE, MINOR_POSITIVE }

class GossipContainer {
    val entries = mutableMapOf<UUID, MutableMap<GossipType, Int>>()

    fun add(target: UUID, type: GossipType, amount: Int) {
        entries.getOrPut(target) { mutableMapOf() }.merge(type, amount, Int::plus)
    }

    fun getReputation(target: UUID, types: (GossipType) -> Boolean) =
        entries[target].orEmpty().filterKeys(types).values.sum()
}
