// Stand-in for Minecraft's Commands: builders of command-tree nodes for a CommandSourceStack.
package net.minecraft.commands

import com.mojang.brigadier.arguments.ArgumentType
import com.mojang.brigadier.builder.LiteralArgumentBuilder
import com.mojang.brigadier.builder.RequiredArgumentBuilder

object Commands {
    fun literal(name: String) = LiteralArgumentBuilder<CommandSourceStack>(name)

    fun <T> argument(name: String, type: ArgumentType<T>) = RequiredArgumentBuilder<CommandSourceStack, T>(name, type)
}
