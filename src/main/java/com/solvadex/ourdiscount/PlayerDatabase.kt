package com.solvadex.ourdiscount

import java.util.UUID
import net.fabricmc.loader.api.FabricLoader

object PlayerDatabase {
    private val file = FabricLoader.getInstance().configDir.resolve("ourdiscount_players.txt").toFile()
    /**
     * This is a LinkedHashMap, so insertion order fixes both the file's line order and which entry
     * wins a name lookup.
     */
    private val knownPlayers = mutableMapOf<UUID, String>()

    init {
        load()
    }

    private fun load() {
        if (!file.exists()) return
        try {
            file.forEachLine { line ->
                // File format: one "<name> <uuid>" entry per line
                val parts = line.split(" ")
                // Lines with fewer than two space-separated parts are skipped, and extra parts are
                // ignored. A repeated UUID keeps the later name.
                if (parts.size >= 2) {
                    val name = parts[0]
                    try {
                        val uuid = UUID.fromString(parts[1])
                        knownPlayers[uuid] = name
                    } catch (e: IllegalArgumentException) {
                        // A bad UUID drops only that line. It disappears from the file at the next
                        // save.
                        OurDiscountMod.LOGGER.warn("Skipping invalid UUID in config: ${parts[1]}")
                    }
                }
            }
        } catch (e: Exception) {
            OurDiscountMod.LOGGER.error("Failed to load player database", e)
        }
    }

    private fun save() {
        try {
            // Each save rewrites the whole file from the map.
            file.bufferedWriter().use { writer ->
                for ((uuid, name) in knownPlayers) {
                    writer.write("$name $uuid")
                    writer.newLine()
                }
            }
        } catch (e: Exception) {
            OurDiscountMod.LOGGER.error("Failed to save player database", e)
        }
    }

    /**
     * Adds a player to the database, or updates their stored name if it changed.
     * Returns TRUE if the player is new, FALSE if they were already in the database.
     */
    fun addPlayer(uuid: UUID, name: String): Boolean {
        // Unchanged entries return early so the file is not rewritten.
        if (knownPlayers.containsKey(uuid) && knownPlayers[uuid] == name) {
            return false // Already known and name hasn't changed
        }

        // This is read before the put below, so a name change for a known UUID saves the new name
        // but still returns false.
        val isNew = !knownPlayers.containsKey(uuid)
        knownPlayers[uuid] = name
        save()

        if (OurDiscountMod.debugEnabled) {
            OurDiscountMod.LOGGER.info("Saved player to database: $name ($uuid)")
        }

        return isNew
    }

    fun getUuidByName(name: String): UUID? {
        return knownPlayers.entries.find { it.value.equals(name, ignoreCase = true) }?.key
    }
    /**
     * This is a live view of the keys, so later adds show up in it.
     */
    fun getAllPlayers(): Set<UUID> = knownPlayers.keys
}
