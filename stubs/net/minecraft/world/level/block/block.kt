// Stand-in for Minecraft 1.21.1 blocks (net.minecraft.world.level.block): the base Block with its
// overridable behaviour, the plain blocks a flat world needs (air, stone, water) and block render shapes.
package net.minecraft.world.level.block

import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.InteractionHand
import net.minecraft.world.InteractionResult
import net.minecraft.world.ItemInteractionResult
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemLike
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.minecraft.world.item.context.BlockPlaceContext
import net.minecraft.world.level.BlockGetter
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.entity.BlockEntity
import net.minecraft.world.level.block.state.BlockBehaviour
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.block.state.StateDefinition
import net.minecraft.world.level.block.state.properties.BlockStateProperties
import net.minecraft.world.level.block.state.properties.DirectionProperty
import net.minecraft.world.level.material.FluidState
import net.minecraft.world.level.material.Fluids
import net.minecraft.world.phys.BlockHitResult
import net.minecraft.world.phys.shapes.CollisionContext
import net.minecraft.world.phys.shapes.Shapes
import net.minecraft.world.phys.shapes.VoxelShape

enum class RenderShape { INVISIBLE, ENTITYBLOCK_ANIMATED, MODEL }

interface EntityBlock {
    fun newBlockEntity(pos: BlockPos, state: BlockState): BlockEntity?
}

@Suppress("LeakingThis")
open class Block(properties: Properties) : BlockBehaviour(properties), ItemLike {
    val stateDefinition: StateDefinition<Block, BlockState> =
        StateDefinition.Builder<Block, BlockState>(this).also { createBlockStateDefinition(it) }.create(::BlockState)
    private var defaultState: BlockState = stateDefinition.any()
    init { BuiltInRegistries.BLOCK.createIntrusiveHolder(this) }
    open val isAir get() = false

    protected fun registerDefaultState(state: BlockState) { defaultState = state }
    fun defaultBlockState() = defaultState
    protected open fun createBlockStateDefinition(builder: StateDefinition.Builder<Block, BlockState>) {}

    open fun getStateForPlacement(context: BlockPlaceContext): BlockState? = defaultBlockState()
    open fun setPlacedBy(level: Level, pos: BlockPos, state: BlockState, placer: LivingEntity?, stack: ItemStack) {}
    /**
     * Only the replaceable property counts in this stub; the game also refuses when the stack in
     * hand is this block's own item.
     */
    open fun canBeReplaced(state: BlockState, context: BlockPlaceContext) = properties.replaceable
    open fun getFluidState(state: BlockState): FluidState = Fluids.EMPTY.defaultFluidState()
    /** NeoForge's per-position light, which its light engine reads when the block is set. */
    open fun getLightEmission(state: BlockState, level: BlockGetter, pos: BlockPos) = state.getLightEmission()
    open fun getRenderShape(state: BlockState) = RenderShape.MODEL
    open fun getShape(state: BlockState, level: BlockGetter, pos: BlockPos, context: CollisionContext): VoxelShape = Shapes.block()
    open fun getCollisionShape(state: BlockState, level: BlockGetter, pos: BlockPos, context: CollisionContext) =
        getShape(state, level, pos, context)

    open fun useItemOn(stack: ItemStack, state: BlockState, level: Level, pos: BlockPos, player: Player, hand: InteractionHand,
                       hitResult: BlockHitResult) = ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION
    open fun useWithoutItem(state: BlockState, level: Level, pos: BlockPos, player: Player, hitResult: BlockHitResult) =
        InteractionResult.PASS

    /** Called after the new state is stored; drops the block entity when the block itself changes. */
    open fun onRemove(state: BlockState, level: Level, pos: BlockPos, newState: BlockState, movedByPiston: Boolean) {
        if (state.hasBlockEntity() && !state.`is`(newState.block)) level.removeBlockEntity(pos)
    }

    override fun asItem(): Item = Item.BY_BLOCK[this] ?: Items.AIR
    val descriptionId get() = BuiltInRegistries.BLOCK.getKey(this)?.let { "block.${it.namespace}.${it.path}" } ?: "block.unregistered"
    override fun toString() = "Block{${BuiltInRegistries.BLOCK.getKey(this)}}"

    companion object {
        const val UPDATE_ALL = 3
        fun box(x1: Double, y1: Double, z1: Double, x2: Double, y2: Double, z2: Double): VoxelShape =
            Shapes.box(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16)
    }
}

abstract class HorizontalDirectionalBlock(properties: Properties) : Block(properties) {
    companion object { val FACING: DirectionProperty = BlockStateProperties.HORIZONTAL_FACING }
}

class AirBlock : Block(Properties.of().replaceable()) {
    override val isAir get() = true
    override fun getRenderShape(state: BlockState) = RenderShape.INVISIBLE
    override fun getShape(state: BlockState, level: BlockGetter, pos: BlockPos, context: CollisionContext) = Shapes.empty()
}

/**
 * Gives water's default fluid state for every state and keeps the MODEL render shape, whereas the
 * game's liquid block picks its fluid state from a level property and renders as INVISIBLE.
 */
class LiquidBlock : Block(Properties.of().replaceable()) {
    override fun getFluidState(state: BlockState): FluidState = Fluids.WATER.defaultFluidState()
    override fun getShape(state: BlockState, level: BlockGetter, pos: BlockPos, context: CollisionContext) = Shapes.empty()
}

object Blocks {
    private fun <B : Block> reg(name: String, block: B) = BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(name), block)
    val AIR = reg("air", AirBlock())
    val STONE = reg("stone", Block(BlockBehaviour.Properties.of().strength(1.5f)))
    val WATER = reg("water", LiquidBlock())
}
