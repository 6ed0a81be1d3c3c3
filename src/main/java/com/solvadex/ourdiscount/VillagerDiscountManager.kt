package com.solvadex.ourdiscount

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import net.minecraft.server.MinecraftServer
import net.minecraft.world.entity.ai.gossip.GossipType
import net.minecraft.world.entity.npc.villager.Villager
import net.minecraft.world.entity.player.Player

object VillagerDiscountManager {
    // Tracks the last time a specific villager was processed
    private val cooldowns = ConcurrentHashMap<UUID, Long>()
    private const val COOLDOWN_MS = 30000L // 30 seconds

    /**
     * Standard interaction logic with a 30-second flood-filter
     */
    fun handleVillagerInteraction(player: Player, villager: Villager) {
        val currentTime = System.currentTimeMillis()
        val lastRun = cooldowns.getOrDefault(villager.uuid, 0L)

        // Only a cure stamps the cooldown, so villagers that were never cured are rechecked on
        // every interaction. The default of 0 lets the first check through.
        if (currentTime - lastRun < COOLDOWN_MS) return

        // A level with no server returns early and leaves no cooldown stamp.
        if (hasVillagerBeenCured(villager, player.level().server ?: return)) {
            shareDiscountsWithAllPlayers(villager)
            cooldowns[villager.uuid] = currentTime
        }
    }

    /**
     * Forces the discount to be applied immediately, bypassing the cooldown.
     */
    fun forceApplyDiscounts(villager: Villager) {
        shareDiscountsWithAllPlayers(villager)
        // Resetting the cooldown so they don't immediately re-run
        cooldowns[villager.uuid] = System.currentTimeMillis()
    }

    /**
     * updates for a new player
     */
    fun applyDiscountToNewPlayer(server: MinecraftServer, playerUuid: UUID) {
        var count = 0
        for (level in server.allLevels) {
            // Only entities currently loaded in a level are reached, so villagers in unloaded
            // areas are not updated. Only villagers cured by an online player give the discount.
            for (entity in level.allEntities) {
                if (entity is Villager && hasVillagerBeenCured(entity, server)) {
                    applyDiscountToUuid(playerUuid, entity)
                    count++
                }
            }
        }
        if (OurDiscountMod.debugEnabled) OurDiscountMod.LOGGER.info("Updated $count villagers for new player $playerUuid")
    }

    /**
     * Cleanup for when a villager is permanently removed.
     */
    fun removeVillagerCache(villagerUuid: UUID) {
        cooldowns.remove(villagerUuid)
    }

    private fun hasVillagerBeenCured(villager: Villager, server: MinecraftServer): Boolean {
        // Only online players count. Sharing gives every known player MAJOR_POSITIVE, so a cured
        // villager passes this again whenever the cooldown lapses.
        return server.playerList.players.any { player ->
            villager.gossips.getReputation(player.uuid) { 
                it == GossipType.MAJOR_POSITIVE 
            } > 0
        }
    }

    private fun shareDiscountsWithAllPlayers(villager: Villager) {
        // Get all known players from the player database
        val allKnownUuids = PlayerDatabase.getAllPlayers()
        if (OurDiscountMod.debugEnabled) OurDiscountMod.LOGGER.info("Sharing discounts for villager ${villager.uuid} with all ${allKnownUuids.size} players.")

        for (uuid in allKnownUuids) {
            // A failure for one UUID is caught so the remaining players still get the discount.
            try {
                applyDiscountToUuid(uuid, villager)
            } catch (e: Exception) {
                // This prevents a bad entry from crashing the whole share process
                if (OurDiscountMod.debugEnabled) OurDiscountMod.LOGGER.warn("Failed to apply discount to UUID $uuid", e)
            }
        }
    }

    private fun applyDiscountToUuid(playerUuid: UUID, villager: Villager) {
        val gossips = villager.gossips

        // Gossip is added to, not replaced, so a player who already holds the cure gossip is skipped.
        if (gossips.getReputation(playerUuid) { it == GossipType.MAJOR_POSITIVE } > 0) return
        gossips.add(playerUuid, GossipType.MAJOR_POSITIVE, 20)

        gossips.add(playerUuid, GossipType.MINOR_POSITIVE, 25)
    }
}
