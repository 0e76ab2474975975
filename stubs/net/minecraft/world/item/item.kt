// Stand-in for Minecraft 1.21.1 items (net.minecraft.world.item): items, stacks with data components, and
// block items that place their block as the game does (placement state, setBlock, setPlacedBy, shrink).
package net.minecraft.world.item

import net.minecraft.core.component.DataComponentType
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.resources.ResourceLocation
import net.minecraft.sounds.SoundEvents
import net.minecraft.sounds.SoundSource
import net.minecraft.world.InteractionResult
import net.minecraft.world.item.context.BlockPlaceContext
import net.minecraft.world.item.context.UseOnContext
import net.minecraft.world.level.block.Block

interface ItemLike { fun asItem(): Item }

open class Item(private val properties: Properties) : ItemLike {
    class Properties {
        var maxStackSize = 64; private set
        fun stacksTo(size: Int) = apply { maxStackSize = size }
    }
    init { BuiltInRegistries.ITEM.createIntrusiveHolder(this) }

    fun getDefaultMaxStackSize() = properties.maxStackSize

    open fun useOn(context: UseOnContext): InteractionResult = InteractionResult.PASS
    override fun asItem() = this
    val descriptionId get() = BuiltInRegistries.ITEM.getKey(this)?.let { "item.${it.namespace}.${it.path}" } ?: "item.unregistered"
    override fun toString() = BuiltInRegistries.ITEM.getKey(this)?.toString() ?: "unregistered"

    companion object { val BY_BLOCK = HashMap<Block, Item>() }
}

open class BlockItem(val block: Block, properties: Properties) : Item(properties) {
    init { BY_BLOCK[block] = this }

    override fun useOn(context: UseOnContext) = place(BlockPlaceContext(context))

    /**
     * Unlike the game, this places without checking that the state can survive or that an entity
     * is in the way, always plays the wood place sound instead of the block's own, and shrinks the
     * stack by one even for a creative player.
     */
    fun place(context: BlockPlaceContext): InteractionResult {
        if (!context.canPlace()) return InteractionResult.FAIL
        val state = block.getStateForPlacement(context) ?: return InteractionResult.FAIL
        val level = context.level
        val pos = context.clickedPos
        if (!level.setBlock(pos, state, 11)) return InteractionResult.FAIL
        block.setPlacedBy(level, pos, state, context.player, context.itemInHand)
        level.playSound(context.player, pos, SoundEvents.WOOD_PLACE, SoundSource.BLOCKS, 1f, 0.8f)
        context.itemInHand.shrink(1)
        return InteractionResult.SUCCESS
    }
}

class ItemStack(itemLike: ItemLike, count: Int = 1) {
    private val type: Item = itemLike.asItem()
    var count = count
    private val components = HashMap<DataComponentType<*>, Any>()

    val isEmpty get() = type === Items.AIR || count <= 0
    /** Air once the stack is used up, as in the game. */
    val item: Item get() = if (isEmpty) Items.AIR else type
    /**
     * Read from the item's properties, so a max stack size component set on this stack is ignored
     * here, unlike the game, which reads that component.
     */
    val maxStackSize get() = item.getDefaultMaxStackSize()
    fun `is`(other: Item) = item === other
    fun shrink(n: Int) { count -= n }
    fun grow(n: Int) { count += n }
    fun split(n: Int): ItemStack = copyWithCount(minOf(n, count)).also { shrink(it.count) }
    fun copyWithCount(n: Int) = if (isEmpty) EMPTY else ItemStack(item, n).also { it.components += components }
    fun copy() = copyWithCount(count)
    @Suppress("UNCHECKED_CAST")
    fun <T> get(type: DataComponentType<T>): T? = components[type] as T?
    fun <T : Any> set(type: DataComponentType<T>, value: T) { components[type] = value }
    override fun toString() = "$count $item"

    companion object {
        @JvmField val EMPTY = ItemStack(Items.AIR, 0)
        @JvmStatic fun isSameItemSameComponents(a: ItemStack, b: ItemStack) = a.item === b.item && a.components == b.components
    }
}

object Items {
    private fun reg(name: String, item: Item = Item(Item.Properties())) = BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(name), item)
    val AIR = reg("air")
    val BREAD = reg("bread")
    val SLIME_BALL = reg("slime_ball")
    val WET_SPONGE = reg("wet_sponge")
    val SPONGE = reg("sponge")
    val STONE = reg("stone", BlockItem(net.minecraft.world.level.block.Blocks.STONE, Item.Properties()))
}
