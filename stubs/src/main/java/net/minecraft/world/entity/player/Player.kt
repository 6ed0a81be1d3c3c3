// Stand-in for Minecraft's Player.
package net.minecraft.world.entity.player

import java.util.UUID
import net.minecraft.core.BlockPos
import net.minecraft.network.chat.Component
import net.minecraft.world.entity.Entity
import net.minecraft.world.level.Level

/**
 * Always at 0, 64, 0 here; real players move.
 */
open class Player(uuid: UUID, name: Component, level: Level) : Entity(uuid, name, level, BlockPos(0, 64, 0))
