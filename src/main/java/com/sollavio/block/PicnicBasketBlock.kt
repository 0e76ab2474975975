/*
 * Basket block whose bread lives in a PicnicBasketBlockEntity. Using the fuel item on it moves the
 * whole held stack in. Replacing it with another block spills the stored bread back out as item
 * entities.
 */
package com.sollavio.block

import com.sollavio.PicnicConfig
import net.minecraft.core.BlockPos
import net.minecraft.world.InteractionHand
import net.minecraft.world.ItemInteractionResult
import net.minecraft.world.entity.item.ItemEntity
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.ItemStack
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.EntityBlock
import net.minecraft.world.level.block.entity.BlockEntity
import net.minecraft.world.level.block.state.BlockBehaviour
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.phys.BlockHitResult

/** A basket that stores bread; tables nearby pay for rerolls from it. */
class PicnicBasketBlock(properties: BlockBehaviour.Properties) : Block(properties), EntityBlock {

    override fun newBlockEntity(pos: BlockPos, state: BlockState): BlockEntity = PicnicBasketBlockEntity(pos, state)

    // Bread used on the basket goes in, the whole held stack.
    override fun useItemOn(
        stack: ItemStack, state: BlockState, level: Level, pos: BlockPos, player: Player, hand: InteractionHand, hitResult: BlockHitResult
    ): ItemInteractionResult {
        // Any other item falls through to the block's default interaction.
        if (!stack.`is`(PicnicConfig.FUEL_ITEM)) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION
        // The client only reports success; the count changes on the server alone.
        if (level.isClientSide) return ItemInteractionResult.SUCCESS
        // Without a basket entity the click is still consumed, but nothing moves.
        val basket = level.getBlockEntity(pos) as? PicnicBasketBlockEntity ?: return ItemInteractionResult.CONSUME
        basket.addBread(stack.count)
        // The count is passed to addBread before shrink empties the held stack.
        stack.shrink(stack.count)
        return ItemInteractionResult.CONSUME
    }

    // Like the table, the basket drops what it holds when it goes.
    @Deprecated("Deprecated in Java")
    override fun onRemove(state: BlockState, level: Level, pos: BlockPos, newState: BlockState, movedByPiston: Boolean) {
        // Only a change to another block drops bread; a state change within the same block keeps
        // it.
        if (!state.`is`(newState.block)) {
            val basket = level.getBlockEntity(pos) as? PicnicBasketBlockEntity
            var left = basket?.removeBread(basket.bread) ?: 0
            while (left > 0) {
                // Splits the bread into full stacks: 70 bread with a stack limit of 64 drops 64,
                // then 6.
                val stack = ItemStack(PicnicConfig.FUEL_ITEM, minOf(left, PicnicConfig.FUEL_ITEM.getDefaultMaxStackSize()))
                left -= stack.count
                level.addFreshEntity(ItemEntity(level, pos.x + 0.5, pos.y + 0.5, pos.z + 0.5, stack))
            }
        }
        // This comes last because super.onRemove is where the block entity goes, so the bread had
        // to be read before it.
        super.onRemove(state, level, pos, newState, movedByPiston)
    }
}
