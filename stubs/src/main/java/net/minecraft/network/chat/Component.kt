// Stand-in for Minecraft's Component: a piece of chat text.
package net.minecraft.network.chat

class Component private constructor(val string: String) {
    companion object {
        fun literal(text: String) = Component(text)
    }
}
