// Stand-in for Brigadier's ArgumentType and StringArgumentType: parse one token of a command.
package com.mojang.brigadier.arguments

import com.mojang.brigadier.context.CommandContext
import com.mojang.brigadier.exceptions.CommandSyntaxException

fun interface ArgumentType<T> {
    fun parse(token: String): T
}

object StringArgumentType {
    /** A plain word, or any text between double quotes. */
    fun string() = ArgumentType { token ->
        when {
            token.length > 1 && token.startsWith('"') && token.endsWith('"') -> token.substring(1, token.length - 1)
            token.matches(Regex("[0-9A-Za-z_.+-]+")) -> token
            else -> throw CommandSyntaxException("Invalid string: $token")
        }
    }

    fun getString(context: CommandContext<*>, name: String): String = context.getArgument(name, String::class.java)
}
