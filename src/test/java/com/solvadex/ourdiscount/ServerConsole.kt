package com.solvadex.ourdiscount

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import java.util.UUID
import net.minecraft.server.MinecraftServer

// Test helper: the stand-in server, started once per test JVM as its main class does, driven by console lines.
val server = MinecraftServer()
val startOutput = capture { server.loadMods() }
val playerFile = File("config/ourdiscount_players.txt")
val DISCOUNT = listOf("MAJOR_POSITIVE 20", "MINOR_POSITIVE 25")

fun run(vararg lines: String) = capture { lines.forEach(server::handleConsoleInput) }

/** Summons a villager in the dimension and returns its number. */
fun summon(dimension: String) = Regex("villager (\\d+)").find(run("summon $dimension 1 64 1"))!!.groupValues[1]

/** What the villager holds for the player, as "TYPE value" lines. */
fun gossip(villager: String, player: UUID) =
    run("gossip $villager").lines().filter { "$player " in it }.map { it.trim().substringAfter(' ') }

fun offlineUuid(name: String): UUID = UUID.nameUUIDFromBytes("OfflinePlayer:$name".toByteArray())

fun fakeUuid(name: String): UUID = UUID.nameUUIDFromBytes("FakePlayer:$name".toByteArray())

private fun capture(block: () -> Unit): String {
    val out = ByteArrayOutputStream()
    val console = System.out
    System.setOut(PrintStream(out, true))
    try {
        block()
    } finally {
        System.setOut(console)
    }
    return out.toString()
}
