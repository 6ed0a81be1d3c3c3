package com.solvadex.ourdiscount

import net.fabricmc.fabric.api.event.player.UseEntityCallback
import net.minecraft.network.chat.Component
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.InteractionHand
import net.minecraft.world.entity.npc.villager.Villager
import net.minecraft.world.level.Level
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test

class OurDiscountModTest {
    companion object {
        @JvmStatic
        @BeforeAll
        fun noPlayerFile() {
            // Removes a player file left by an earlier run, once before any test of this class.
            playerFile.delete()
        }

        /**
         * Counts the villagers now in each level's entity set, summed over both levels; a villager
         * taken out by unload is not counted until load adds it back.
         */
        fun loadedVillagers() = server.allLevels.sumOf { level -> level.allEntities.count { it is Villager } }
    }

    @Test
    fun `the mod starts from fabric mod json and registers its command`() {
        assertTrue("Initializing Our Discount mod" in startOutput)
        // The console prints [error] for any exception, including an unknown command, so its
        // absence shows the reapply command was registered.
        assertTrue("[error]" !in run("ourdiscount reapply"))
    }

    @Test
    fun `a new player is stored and gets the discount on the loaded cured villagers of both levels, not on others`() {
        val villagers = listOf(summon("overworld"), summon("the_nether"))
        val uncured = summon("overworld")
        // Alice joins only after Abe has cured both villagers, so the discount she holds can only
        // come from her join.
        run("join Abe", "cure Abe ${villagers[0]}", "cure Abe ${villagers[1]}", "join Alice")
        assertTrue("Alice ${offlineUuid("Alice")}" in playerFile.readLines())
        villagers.forEach { assertEquals(DISCOUNT, gossip(it, offlineUuid("Alice"))) }
        assertEquals(emptyList<String>(), gossip(uncured, offlineUuid("Alice")))
    }

    @Test
    fun `a right-click on a villager cured by an online player shares the discount with every known player`() {
        // Carl is stored by the test command and is never online, so his discount is looked up
        // under his fakeUuid.
        run("ourdiscount test Carl", "join Bob")
        val villager = summon("overworld")
        run("cure Bob $villager", "use Bob $villager")
        assertEquals(DISCOUNT, gossip(villager, fakeUuid("Carl")))
    }

    @Test
    fun `an unloaded villager loses its cooldown, so a right-click after it loads shares again`() {
        run("join Dan")
        val villager = summon("the_nether")
        // The first use starts the villager's cooldown, and Deb is stored only after it. Her
        // discount can therefore only come from the second use, which falls inside the 30 s
        // cooldown unless the unload cleared it.
        run("cure Dan $villager", "use Dan $villager", "unload $villager", "ourdiscount test Deb", "load $villager", "use Dan $villager")
        assertEquals(DISCOUNT, gossip(villager, fakeUuid("Deb")))
    }

    @Test
    fun `debug toggles and gates the saved player log line`() {
        // Debug starts off because every test that turns it on turns it off again, so the first
        // toggle enables it.
        val enabled = run("ourdiscount debug", "ourdiscount test Eve")
        val disabled = run("ourdiscount debug", "ourdiscount test Flo")
        assertTrue("Debug logging enabled." in enabled && "Saved player to database: Eve" in enabled)
        assertTrue("Debug logging disabled." in disabled && "Saved player to database" !in disabled)
    }

    @Test
    fun `add stores an online player and gives a new one the discount`() {
        val villager = summon("overworld")
        run("join Gus", "cure Gus $villager")
        // Online, but never through the join hook, so the mod does not know this player yet.
        server.playerList.players += ServerPlayer(offlineUuid("Gil"), Component.literal("Gil"), server.allLevels[0])
        assertTrue("[to Server] Player Gil added/updated in DB." in run("ourdiscount add Gil"))
        assertTrue("Gil ${offlineUuid("Gil")}" in playerFile.readLines())
        assertEquals(DISCOUNT, gossip(villager, offlineUuid("Gil")))
    }

    @Test
    fun `test stores a fake player under its FakePlayer UUID and gives it the discount`() {
        val villager = summon("the_nether")
        run("join Hob", "cure Hob $villager")
        assertTrue("[to Server] Fake player 'Hal' added to DB." in run("ourdiscount test Hal"))
        assertTrue("Hal ${fakeUuid("Hal")}" in playerFile.readLines())
        assertEquals(DISCOUNT, gossip(villager, fakeUuid("Hal")))
    }

    @Test
    fun `check finds a stored name with its case ignored and lists its villagers with the total`() {
        val villagers = listOf(summon("overworld"), summon("the_nether"))
        run("join Ivo", "cure Ivo ${villagers[0]}", "cure Ivo ${villagers[1]}", "ourdiscount test Ida")
        val out = run("ourdiscount check ida")
        assertTrue("(UUID from DB: ${fakeUuid("Ida")})" in out)
        assertTrue("- Found villager at [1, 64, 1] in minecraft:overworld" in out)
        assertTrue("- Found villager at [1, 64, 1] in minecraft:the_nether" in out)
        // The villagers are counted instead of expecting 2, because villagers from other tests may
        // also hold Ida's discount, for example after a reapply.
        val found = out.lines().count { "- Found villager at" in it }
        assertTrue("Total: $found villagers have a discount for 'ida'. [broadcast to ops]" in out)
    }

    @Test
    fun `reapply gives every known player the discount on the loaded villagers of both levels`() {
        run("ourdiscount test Jan")
        val villagers = listOf(summon("overworld"), summon("the_nether"))
        val out = run("ourdiscount reapply")
        // loadedVillagers is read after reapply and counts every villager that other tests left
        // loaded on the shared server.
        assertTrue("Discounts forcefully reapplied to ${loadedVillagers()} villagers globally. [broadcast to ops]" in out)
        villagers.forEach { assertEquals(DISCOUNT, gossip(it, fakeUuid("Jan"))) }
    }

    @Test
    fun `only a main-hand right-click on the server of a villager cured by someone online shares, once in 30 s`() {
        run("ourdiscount test Kit", "join Lou", "join Max")
        val number = summon("overworld")
        // Max cured the villager but has left, so Lou's use finds no online curer and shares
        // nothing.
        run("cure Max $number", "leave Max", "use Lou $number")
        assertEquals(emptyList<String>(), gossip(number, fakeUuid("Kit")))

        run("cure Lou $number")
        val lou = server.playerList.getPlayerByName("Lou")!!
        // The overworld's entity set keeps insertion order, so its last entity is the villager
        // just summoned as number.
        val villager = server.allLevels[0].allEntities.last()
        UseEntityCallback.EVENT.listeners.forEach {
            // The listeners are called directly with the two cases the console cannot make: the
            // off hand, and a level built with isClientSide true.
            it.interact(lou, lou.level(), InteractionHand.OFF_HAND, villager, null)
            it.interact(lou, Level(true, null), InteractionHand.MAIN_HAND, villager, null)
        }
        assertEquals(emptyList<String>(), gossip(number, fakeUuid("Kit")))

        run("ourdiscount debug")
        // Both uses come within the 30 s cooldown, so only the first one logs a share.
        val shares = run("use Lou $number", "use Lou $number").lines().count { "Sharing discounts for villager" in it }
        run("ourdiscount debug")
        assertEquals(1, shares)
        assertEquals(DISCOUNT, gossip(number, fakeUuid("Kit")))
    }

    @Test
    fun `add, test, check and reapply are console-only, and add needs an online player`() {
        run("join Ned")
        for (command in listOf("add Ned", "test Ned", "check Ned", "reapply")) {
            assertTrue("[error to Ned] This command is console-only." in run("@Ned ourdiscount $command"))
        }
        assertTrue("[to Ned] Debug logging enabled." in run("@Ned ourdiscount debug"))
        run("ourdiscount debug")
        // Nobody is not online, so EntityArgument.getPlayer throws and the console prints its
        // message after [error].
        assertTrue("[error] No player was found" in run("ourdiscount add Nobody"))
    }

    @Test
    fun `check takes an online player before a stored name and falls back to the fake UUID`() {
        run("ourdiscount test Ola", "join Ola")
        // Ola is stored by test under the fake UUID and is also online under the offline UUID; the
        // check reports the offline one, so online players are looked up first.
        assertTrue("Checking for online player 'Ola' (UUID: ${offlineUuid("Ola")})" in run("ourdiscount check Ola"))
        val out = run("ourdiscount check Pim")
        assertTrue("not found in DB. Checking for fake UUID (${fakeUuid("Pim")})" in out)
        assertTrue("[to Server] No villagers found with active discount for 'Pim'." in out.lines())
    }
}
