// Stand-in for Minecraft 1.21.1 item-use contexts (net.minecraft.world.item.context).
package net.minecraft.world.item.context

import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.world.InteractionHand
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.ItemStack
import net.minecraft.world.level.Level
import net.minecraft.world.phys.BlockHitResult

open class UseOnContext(val level: Level, val player: Player?, val hand: InteractionHand, val itemInHand: ItemStack, val hitResult: BlockHitResult) {
    open val clickedPos: BlockPos get() = hitResult.blockPos
    val clickedFace: Direction get() = hitResult.direction
    val horizontalDirection: Direction get() = player?.direction ?: Direction.NORTH
}

/** The clicked block itself when it can be replaced, else the block beside the clicked face. */
class BlockPlaceContext(context: UseOnContext) :
    UseOnContext(context.level, context.player, context.hand, context.itemInHand, context.hitResult) {
    private val replaceClicked = level.getBlockState(hitResult.blockPos).canBeReplaced(this)
    override val clickedPos: BlockPos get() = if (replaceClicked) hitResult.blockPos else hitResult.blockPos.relative(hitResult.direction)
    fun canPlace() = replaceClicked || level.getBlockState(clickedPos).canBeReplaced(this)
}
