/*
 * Server-side initializer that connects game events and console commands to PlayerDatabase and
 * VillagerDiscountManager. Player joins feed the database, and only a UUID the database has never
 * stored triggers applyDiscountToNewPlayer. Server-side main-hand right-clicks on villagers go to
 * handleVillagerInteraction, and unloading villagers drop their cache entry. Commands under the
 * mod id toggle debug logging, add real or name-derived fake players, list loaded villagers with
 * major positive gossip for a name, and force discounts onto every loaded villager. Every
 * subcommand except debug rejects a player source.
 */
package com.solvadex.ourdiscount

import com.mojang.brigadier.CommandDispatcher
import com.mojang.brigadier.arguments.StringArgumentType
import java.util.UUID
import net.fabricmc.api.DedicatedServerModInitializer
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents
import net.fabricmc.fabric.api.event.player.UseEntityCallback
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents
import net.minecraft.commands.CommandSourceStack
import net.minecraft.commands.Commands
import net.minecraft.commands.arguments.EntityArgument
import net.minecraft.network.chat.Component
import net.minecraft.world.InteractionHand
import net.minecraft.world.InteractionResult
import net.minecraft.world.entity.ai.gossip.GossipType
import net.minecraft.world.entity.npc.villager.Villager
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class OurDiscountMod : DedicatedServerModInitializer {
    companion object {
        const val MOD_ID: String = "ourdiscount"
        /**
         * Logger named after the mod id, and PlayerDatabase also uses it for its load, save and
         * debug messages.
         */
        val LOGGER: Logger = LoggerFactory.getLogger(MOD_ID)

        /**
         * PlayerDatabase.addPlayer reads this flag to decide whether to log each save, so toggling
         * it affects database logging as well as this class.
         */
        var debugEnabled: Boolean = false // Toggle via command
    }

    /**
     * Only registers callbacks here, and none of them runs until the server fires the matching
     * event.
     */
    override fun onInitializeServer() {
        LOGGER.info("Initializing Our Discount mod")

        // Listen for Players Joining the Server
        ServerPlayConnectionEvents.JOIN.register { handler, _, server ->
            val uuid = handler.player.uuid
            // The name is passed along so a returning player who renamed gets the new name written
            // to the file, even though addPlayer then returns false.
            val name = handler.player.name.string

            // Attempt to add to database.
            // Returns true if it's a completely new player that we haven't seen before.
            val isNewPlayer = PlayerDatabase.addPlayer(uuid, name)

            // A renamed returning player is saved but skipped here, because addPlayer returns true
            // only when the UUID was absent, not when the name changed.
            if (isNewPlayer) {
                LOGGER.info("New player detected ($name). Updating discounts...")
                VillagerDiscountManager.applyDiscountToNewPlayer(server, uuid)
            }
        }

        // Listen for ANY Entity Interaction (Right-Click)
        UseEntityCallback.EVENT.register { player, level, hand, entity, _ ->
            if (entity is Villager && !level.isClientSide && hand == InteractionHand.MAIN_HAND) {
                // The interaction callback fires once per hand, so filtering to the main hand
                // keeps a single click from being handled twice, and the isClientSide check keeps
                // the work on the server.
                VillagerDiscountManager.handleVillagerInteraction(player, entity)
            }

            // Always return PASS so it doesn't mess with vanilla mechanics or other mods
            InteractionResult.PASS
        }

        // Listen for Entities Unloading
        ServerEntityEvents.ENTITY_UNLOAD.register { entity, _ ->
            if (entity is Villager) {
                // Wipe them from our tracking list
                // The villager's cached entry is dropped whenever the entity unloads from its
                // level.
                VillagerDiscountManager.removeVillagerCache(entity.uuid)
            }
        }

        // Register Commands
        CommandRegistrationCallback.EVENT.register { dispatcher, _, _ ->
            registerCommands(dispatcher)
        }
    }

    /**
     * Builds one literal tree rooted at the mod id, where each executes block returns 1 for
     * success or 0 for a refused source. Access is limited inside each handler by checking
     * source.player, not by a requirement on the node.
     */
    private fun registerCommands(dispatcher: CommandDispatcher<CommandSourceStack>) {
        dispatcher.register(
            Commands.literal(MOD_ID)
                // ==========================================
                // Debug Toggle
                // ==========================================
                .then(
                    Commands.literal("debug")
                        .executes { context ->
                            debugEnabled = !debugEnabled
                            val msg = if (debugEnabled) "Debug logging enabled." else "Debug logging disabled."
                            context.source.sendSuccess({ Component.literal(msg) }, false)
                            // Brigadier treats this return value as the command result, and 1
                            // signals success.
                            1
                        }
                )
                // ==========================================
                // Manually Add Player to DB
                // ==========================================
                .then(
                    Commands.literal("add")
                        .then(Commands.argument("target", EntityArgument.player())
                            .executes { context ->
                                if (context.source.player != null) {
                                    // Any source without a player, such as the server console,
                                    // passes this check.
                                    context.source.sendFailure(Component.literal("This command is console-only."))
                                    return@executes 0
                                }

                                // Grab the player using the standard vanilla argument
                                val target = EntityArgument.getPlayer(context, "target")
                                // EntityArgument.player() resolves exactly one online player, so
                                // this command cannot register someone who is offline.
                                val uuid = target.uuid
                                val name = target.name.string

                                // Try to add them to the database
                                val isNew = PlayerDatabase.addPlayer(uuid, name)

                                // Reported as success even when addPlayer found the same UUID and
                                // name and wrote nothing.
                                context.source.sendSuccess(
                                    { Component.literal("Player ${target.name.string} added/updated in DB.") }, false
                                )

                                // If they weren't in the DB before, make sure to apply any active discounts!
                                if (isNew) {
                                    // Uses the same apply path as a real join, so a manual add
                                    // behaves like a first login.
                                    VillagerDiscountManager.applyDiscountToNewPlayer(context.source.server, uuid)
                                }

                                1
                            })
                )
                // ==========================================
                // Test Fake Player & Manual Discounts
                // ==========================================
                .then(
                    Commands.literal("test")
                        .then(Commands.argument("fakeName", StringArgumentType.string())
                            .executes { context ->
                                if (context.source.player != null) {
                                    context.source.sendFailure(Component.literal("This command is console-only."))
                                    return@executes 0
                                }
                                // The fake UUID below hashes "FakePlayer:" plus this name with
                                // nameUUIDFromBytes, so the same name always gives the same UUID,
                                // and the check command derives it the same way as its last
                                // fallback.
                                val fakeName = StringArgumentType.getString(context, "fakeName")
                                // Generate a deterministic UUID based on the name
                                val fakeUuid = UUID.nameUUIDFromBytes(("FakePlayer:$fakeName").toByteArray())

                                // Save the fake player to the DB so it can persist
                                val isNew = PlayerDatabase.addPlayer(fakeUuid, fakeName)

                                // The message is the same whether the fake player was new, renamed
                                // or already stored.
                                context.source.sendSuccess(
                                    { Component.literal("Fake player '$fakeName' added to DB.") }, false
                                )

                                // If the fake player is new, apply discounts
                                if (isNew) {
                                    VillagerDiscountManager.applyDiscountToNewPlayer(context.source.server, fakeUuid)
                                }

                                1
                            })
                )
                // ==========================================
                // UUID Lookup by Name
                // ==========================================
                .then(
                    Commands.literal("check")
                        .then(Commands.argument("targetName", StringArgumentType.string())
                            .executes { context ->
                                if (context.source.player != null) {
                                    context.source.sendFailure(Component.literal("This command is console-only."))
                                    return@executes 0
                                }

                                // StringArgumentType.string() takes one word or a quoted phrase.
                                val targetName = StringArgumentType.getString(context, "targetName")
                                val server = context.source.server

                                // 1. Try getting them if they are currently online
                                val onlinePlayer = server.playerList.getPlayerByName(targetName)
                                // The online lookup goes first, so a live player's UUID wins over
                                // any database entry with a matching name.
                                var uuid: UUID? = onlinePlayer?.uuid

                                // 2. If not online, try looking them up in our persistent database!
                                if (uuid == null) {
                                    // getUuidByName matches names case-insensitively and returns
                                    // the first hit in map order. For example, after "test Bob",
                                    // "check bob" finds Bob's derived UUID here and never reaches
                                    // the fallback.
                                    uuid = PlayerDatabase.getUuidByName(targetName)

                                    if (uuid != null) {
                                        context.source.sendSuccess(
                                            { Component.literal("Checking for known offline player '$targetName' (UUID from DB: $uuid)...") },
                                            false
                                        )
                                    }
                                } else {
                                    context.source.sendSuccess(
                                        { Component.literal("Checking for online player '$targetName' (UUID: $uuid)...") },
                                        false
                                    )
                                }

                                // 3. Fallback: If it's truly a fake player, generate the deterministic UUID
                                if (uuid == null) {
                                    // This fallback runs only when the name is neither online nor
                                    // stored, and it rebuilds the UUID the test command would have
                                    // generated.
                                    uuid = UUID.nameUUIDFromBytes(("FakePlayer:$targetName").toByteArray())
                                    context.source.sendSuccess(
                                        { Component.literal("Player '$targetName' not found in DB. Checking for fake UUID ($uuid)...") },
                                        false
                                    )
                                }

                                // Counts matching villagers so the final message can distinguish
                                // no hits from a total.
                                var foundCount = 0

                                // Sweep all loaded worlds
                                for (level in server.allLevels) {
                                    // allEntities covers only loaded entities, so villagers in
                                    // unloaded chunks are never reported.
                                    for (entity in level.allEntities) {
                                        if (entity is Villager) {
                                            // Ask the villager if they have major positive reputation for this specific UUID
                                            val rep = entity.gossips.getReputation(uuid) { type -> type == GossipType.MAJOR_POSITIVE }
                                            // The reputation filter sums only MAJOR_POSITIVE
                                            // gossip for this UUID, and any value above zero is
                                            // treated as an active discount.
                                            if (rep > 0) {
                                                foundCount++
                                                val pos = entity.blockPosition()
                                                context.source.sendSuccess(
                                                    {
                                                        // The dimension is printed with its resource key's
                                                        // string form.
                                                        Component.literal("- Found villager at [${pos.x}, ${pos.y}, ${pos.z}] in ${level.dimension()}")
                                                    },
                                                    false
                                                )
                                            }
                                        }
                                    }
                                }

                                // The zero-hit message is sent only to the command source, with no
                                // broadcast to operators.
                                if (foundCount == 0) {
                                    context.source.sendSuccess(
                                        { Component.literal("No villagers found with active discount for '$targetName'.") },
                                        false
                                    )
                                } else {
                                    // Passing true broadcasts the total to operators, which
                                    // happens only when at least one villager matched.
                                    context.source.sendSuccess(
                                        { Component.literal("Total: $foundCount villagers have a discount for '$targetName'.") },
                                        true
                                    )
                                }
                                1
                            })
                )
                // ==========================================
                // Reapply Discounts Globally
                // ==========================================
                .then(Commands.literal("reapply")
                    .executes { context ->
                        val source = context.source
                        // Refuses player sources just like the add, test and check subcommands.
                        if (source.player != null) {
                            source.sendFailure(Component.literal("This command is console-only."))
                            return@executes 0
                        }

                        // Takes the server from the source because the sweep below has to reach
                        // every level.
                        val server = source.server
                        var totalVillagers = 0

                        // Loop through all active dimensions
                        for (level in server.allLevels) {
                            // Loop through every entity currently loaded in memory
                            for (entity in level.allEntities) {
                                // Check if the entity is a villager
                                if (entity is Villager) {
                                    // Force the discounts to be reapplied for this villager
                                    VillagerDiscountManager.forceApplyDiscounts(entity)
                                    // Counts every loaded villager handed to forceApplyDiscounts,
                                    // with no check of whether any discount actually changed.
                                    totalVillagers++
                                }
                            }
                        }

                        // Broadcast the result to the console/whoever ran it
                        source.sendSuccess(
                            { Component.literal("Discounts forcefully reapplied to $totalVillagers villagers globally.") },
                            true // `true` broadcasts this message to ops so they know something happened
                        )

                        // Returns success even when no villagers were loaded and the count is
                        // zero.
                        1
                    })
        )
    }
}
