// Stand-in for Minecraft's EntityArgument: a player named in a command, resolved among the online players.
package net.minecraft.commands.arguments

import com.mojang.brigadier.arguments.ArgumentType
import com.mojang.brigadier.context.CommandContext
import com.mojang.brigadier.exceptions.CommandSyntaxException
import net.minecraft.commands.CommandSourceStack
import net.minecraft.server.level.ServerPlayer

object EntityArgument {
    fun player() = ArgumentType { it }

    fun getPlayer(context: CommandContext<CommandSourceStack>, name: String): ServerPlayer =
        context.source.server.playerList.getPlayerByName(context.getArgument(name, String::class.java))
            ?: throw CommandSyntaxException("No player was found")
}
