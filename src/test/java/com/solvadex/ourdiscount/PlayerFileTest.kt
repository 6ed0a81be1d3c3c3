/*
 * Checks how the mod treats a player file written in @BeforeAll: its entries are read back,
 * malformed lines are dropped when the file is next written, a stored UUID that joins under a new
 * name is renamed in place, and a rejoin that changes nothing writes nothing.
 */
package com.solvadex.ourdiscount

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test

class PlayerFileTest {
    companion object {
        @JvmStatic
        @BeforeAll
        fun writePlayerFileBeforeStart() {
            playerFile.parentFile.mkdirs()
            // The lines are: a name with no UUID, a name with a bad UUID, Neo's offline UUID under
            // the old name Old, and Zed under his fake UUID.
            playerFile.writeText("Lonely\nBad not-a-uuid\nOld ${offlineUuid("Neo")}\nZed ${fakeUuid("Zed")}\n")
        }
    }

    @Test
    fun `the player file is read back at start`() {
        assertTrue("(UUID from DB: ${fakeUuid("Zed")})" in run("ourdiscount check Zed"))
    }

    @Test
    fun `bad lines are dropped, a rename gets no discount pass, and an unchanged entry is not rewritten`() {
        val villager = summon("overworld")
        run("join Ann", "cure Ann $villager", "join Neo")
        // Lonely and Bad are gone, Old's line now reads Neo in its place, and Ann's new entry is
        // appended last.
        assertEquals(listOf("Neo ${offlineUuid("Neo")}", "Zed ${fakeUuid("Zed")}", "Ann ${offlineUuid("Ann")}"), playerFile.readLines())
        assertEquals(emptyList<String>(), gossip(villager, offlineUuid("Neo")))

        // With the file deleted, any save on the rejoin would recreate it, so its absence shows
        // the unchanged Neo entry was not written again.
        playerFile.delete()
        run("leave Neo", "join Neo")
        assertFalse(playerFile.exists())
    }
}
