// Stand-in for Minecraft's Level: a world, on the client or on a server.
package net.minecraft.world.level

import net.minecraft.server.MinecraftServer

open class Level(val isClientSide: Boolean, val server: MinecraftServer?)
