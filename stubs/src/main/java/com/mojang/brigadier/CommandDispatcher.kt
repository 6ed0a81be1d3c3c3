// Stand-in for Brigadier's CommandDispatcher and Command: a command tree that parses console and chat input.
package com.mojang.brigadier

import com.mojang.brigadier.builder.ArgumentBuilder
import com.mojang.brigadier.builder.LiteralArgumentBuilder
import com.mojang.brigadier.builder.RequiredArgumentBuilder
import com.mojang.brigadier.context.CommandContext
import com.mojang.brigadier.exceptions.CommandSyntaxException

fun interface Command<S> {
    fun run(context: CommandContext<S>): Int
}

class CommandDispatcher<S> {
    private val root = LiteralArgumentBuilder<S>("")

    fun register(command: LiteralArgumentBuilder<S>) {
        root.then(command)
    }

    /** Walks the tree token by token (a word or a "quoted string") and runs the node where the input ends. */
    fun execute(input: String, source: S): Int {
        val unknown = CommandSyntaxException("Unknown or incomplete command: $input")
        val arguments = mutableMapOf<String, Any?>()
        var node: ArgumentBuilder<S, *> = root
        for (token in Regex("\"[^\"]*\"|\\S+").findAll(input).map { it.value }) {
            node = node.children.firstOrNull { it is LiteralArgumentBuilder && it.literal == token }
                ?: node.children.filterIsInstance<RequiredArgumentBuilder<S, *>>().firstOrNull()
                    ?.also { arguments[it.name] = it.type.parse(token) }
                ?: throw unknown
        }
        return (node.command ?: throw unknown).run(CommandContext(source, arguments))
    }
}
