// Stand-in for Minecraft's InteractionHand and InteractionResult.
package net.minecraft.world

enum class InteractionHand { MAIN_HAND, OFF_HAND }

enum class InteractionResult { PASS }
