// Stand-in for a Minecraft dedicated server with Fabric: it loads mods through fabric.mod.json, holds two
// levels, the online players and the summoned villagers, fires the host's events and runs console lines.
package net.minecraft.server

import com.google.gson.JsonParser
import com.mojang.brigadier.CommandDispatcher
import java.util.UUID
import net.fabricmc.api.DedicatedServerModInitializer
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents
import net.fabricmc.fabric.api.event.player.UseEntityCallback
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents
import net.minecraft.commands.CommandSourceStack
import net.minecraft.core.BlockPos
import net.minecraft.network.chat.Component
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.level.ServerPlayer
import net.minecraft.server.network.ServerGamePacketListenerImpl
import net.minecraft.server.players.PlayerList
import net.minecraft.world.InteractionHand
import net.minecraft.world.entity.ai.gossip.GossipType
import net.minecraft.world.entity.npc.villager.Villager

class MinecraftServer {
    /**
     * Only two levels exist here; a real server also has minecraft:the_end.
     */
    val allLevels = listOf("overworld", "the_nether").map { ServerLevel(this, "minecraft:$it") }
    val playerList = PlayerList()
    private val dispatcher = CommandDispatcher<CommandSourceStack>()
    private val villagers = mutableListOf<Villager>()

    /** As Fabric does: creates every entrypoints.server class of each fabric.mod.json, then lets them add commands. */
    fun loadMods() {
        for (descriptor in javaClass.classLoader.getResources("fabric.mod.json")) {
            val mod = descriptor.openStream().reader().use { JsonParser.parseReader(it).asJsonObject }
            mod.getAsJsonObject("entrypoints")?.getAsJsonArray("server")?.forEach {
                (Class.forName(it.asString).getDeclaredConstructor().newInstance() as DedicatedServerModInitializer).onInitializeServer()
            }
        }
        // Both extra arguments are null here; Fabric passes a command build context and the
        // registration environment.
        CommandRegistrationCallback.EVENT.listeners.forEach { it.register(dispatcher, null, null) }
    }

    fun handleConsoleInput(line: String) {
        val words = line.trim().split(Regex("\\s+"))
        try {
            when (words[0]) {
                "" -> {}
                "join" -> {
                    val uuid = UUID.nameUUIDFromBytes("OfflinePlayer:${words[1]}".toByteArray())
                    val player = ServerPlayer(uuid, Component.literal(words[1]), allLevels[0])
                    playerList.players += player
                    println("${words[1]} joined the game")
                    ServerPlayConnectionEvents.JOIN.listeners.forEach { it.onPlayReady(ServerGamePacketListenerImpl(player), null, this) }
                }
                "leave" -> {
                    // No event fires on leave; Fabric fires ServerPlayConnectionEvents.DISCONNECT
                    // when a player disconnects.
                    playerList.players -= player(words[1])
                    println("${words[1]} left the game")
                }
                "summon" -> {
                    val level = allLevels.first { it.dimension() == "minecraft:${words[1]}" }
                    val villager = Villager(level, BlockPos(words[2].toInt(), words[3].toInt(), words[4].toInt()))
                    villagers += villager
                    level.allEntities += villager
                    println("Summoned villager ${villagers.size} (${villager.uuid}) in ${level.dimension()}")
                }
                "cure" -> {
                    val player = player(words[1])
                    val gossips = villager(words[2]).gossips
                    gossips.add(player.uuid, GossipType.MAJOR_POSITIVE, 20)
                    gossips.add(player.uuid, GossipType.MINOR_POSITIVE, 25)
                    println("${words[1]} cured villager ${words[2]}")
                }
                "use" -> {
                    val player = player(words[1])
                    val villager = villager(words[2])
                    for (hand in InteractionHand.values()) {
                        // Every listener runs for both hands and its result is ignored; in Fabric
                        // the first result other than PASS stops the later listeners and the
                        // normal handling of the click.
                        UseEntityCallback.EVENT.listeners.forEach { it.interact(player, player.level(), hand, villager, null) }
                    }
                    println("${words[1]} used villager ${words[2]}")
                }
                "unload" -> {
                    val villager = villager(words[1])
                    ServerEntityEvents.ENTITY_UNLOAD.listeners.forEach { it.onUnload(villager, villager.level() as ServerLevel) }
                    (villager.level() as ServerLevel).allEntities -= villager
                    println("Unloaded villager ${words[1]}")
                }
                "load" -> {
                    val villager = villager(words[1])
                    (villager.level() as ServerLevel).allEntities += villager
                    println("Loaded villager ${words[1]}")
                }
                "gossip" -> {
                    val gossips = villager(words[1]).gossips
                    println("Villager ${words[1]} gossip:")
                    for ((target, values) in gossips.entries) {
                        values.forEach { (type, value) -> println("  $target $type $value") }
                    }
                }
                else -> {
                    val player = if (words[0].startsWith("@")) player(words[0].substring(1)) else null
                    val command = if (player == null) line.trim() else line.trim().substringAfter(' ')
                    dispatcher.execute(command.removePrefix("/"), CommandSourceStack(player, this))
                }
            }
        } catch (e: Exception) {
            println("[error] ${e.message}")
        }
    }

    private fun player(name: String) = playerList.getPlayerByName(name) ?: error("No player named $name is online")

    private fun villager(number: String) = villagers.getOrNull(number.toInt() - 1) ?: error("No villager $number")
}
