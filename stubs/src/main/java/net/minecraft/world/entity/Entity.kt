// Stand-in for Minecraft's Entity: something with a UUID and a name at a position in a level.
package net.minecraft.world.entity

import java.util.UUID
import net.minecraft.core.BlockPos
import net.minecraft.network.chat.Component
import net.minecraft.world.level.Level

open class Entity(val uuid: UUID, val name: Component, private val level: Level, private val position: BlockPos) {
    fun level() = level

    fun blockPosition() = position
}
