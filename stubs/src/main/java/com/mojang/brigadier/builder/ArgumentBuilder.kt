// Stand-in for Brigadier's argument builders; the built tree is walked by CommandDispatcher as it is.
package com.mojang.brigadier.builder

import com.mojang.brigadier.Command
import com.mojang.brigadier.arguments.ArgumentType

@Suppress("UNCHECKED_CAST")
abstract class ArgumentBuilder<S, T : ArgumentBuilder<S, T>> {
    val children = mutableListOf<ArgumentBuilder<S, *>>()
    var command: Command<S>? = null

    /**
     * A same-named child is appended here; Brigadier merges it into the existing node.
     */
    fun then(argument: ArgumentBuilder<S, *>): T {
        children += argument
        return this as T
    }

    fun executes(command: Command<S>): T {
        this.command = command
        return this as T
    }
}

class LiteralArgumentBuilder<S>(val literal: String) : ArgumentBuilder<S, LiteralArgumentBuilder<S>>()

class RequiredArgumentBuilder<S, T>(val name: String, val type: ArgumentType<T>) :
    ArgumentBuilder<S, RequiredArgumentBuilder<S, T>>()
