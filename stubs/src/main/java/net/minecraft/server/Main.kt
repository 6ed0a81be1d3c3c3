// Stand-in for the dedicated server's main class: starts the stand-in server and reads console lines
// from standard input until "stop" or the end of input.
@file:JvmName("Main")

package net.minecraft.server

fun main() {
    val server = MinecraftServer()
    server.loadMods()
    println("Done! Type join, leave, summon, cure, use, unload, load, gossip, @<player> <command>, a command, or stop.")
    for (line in generateSequence(::readlnOrNull)) {
        if (line.trim() == "stop") break
        server.handleConsoleInput(line)
    }
    println("Stopping server")
}
