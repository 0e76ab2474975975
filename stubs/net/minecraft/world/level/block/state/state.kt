// Stand-in for Minecraft 1.21.1 block states (net.minecraft.world.level.block.state): a state is a block
// plus one value per property of its definition; the behaviour calls forward to the block.
package net.minecraft.world.level.block.state

import net.minecraft.core.BlockPos
import net.minecraft.world.InteractionHand
import net.minecraft.world.InteractionResult
import net.minecraft.world.ItemInteractionResult
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.context.BlockPlaceContext
import net.minecraft.world.level.BlockGetter
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.EntityBlock
import net.minecraft.world.level.block.state.properties.Property
import net.minecraft.world.level.material.FluidState
import net.minecraft.world.level.material.MapColor
import net.minecraft.world.phys.BlockHitResult
import net.minecraft.world.phys.shapes.CollisionContext
import java.util.function.ToIntFunction

abstract class BlockBehaviour(val properties: Properties) {
    class Properties {
        var mapColor: MapColor = MapColor.NONE; private set
        var lightEmission: ToIntFunction<BlockState> = ToIntFunction { 0 }; private set
        var replaceable = false; private set
        var destroyTime = 0f; private set
        fun mapColor(color: MapColor) = apply { mapColor = color }
        fun lightLevel(light: ToIntFunction<BlockState>) = apply { lightEmission = light }
        fun replaceable() = apply { replaceable = true }
        /**
         * Sets only the destroy time; the game's one-argument strength also sets explosion
         * resistance to the same value.
         */
        fun strength(time: Float) = apply { destroyTime = time }
        /**
         * Records nothing; the game marks the block as not occluding.
         */
        fun noOcclusion() = this
        companion object { fun of() = Properties() }
    }
}

class StateDefinition<O, S>(val owner: O, val properties: List<Property<*>>, factory: (O, Map<Property<*>, Comparable<*>>) -> S) {
    /** Every state of the owner, made once as it is built, as in the game. */
    private val states: Map<Map<Property<*>, Comparable<*>>, S> = properties
        .fold(listOf(emptyMap<Property<*>, Comparable<*>>())) { all, p -> all.flatMap { m -> p.possibleValues.map { m + (p to it as Comparable<*>) } } }
        .associateWith { factory(owner, it) }
    fun any(): S = states.values.first()
    fun state(values: Map<Property<*>, Comparable<*>>): S = states.getValue(values)
    fun getProperty(name: String): Property<*>? = properties.firstOrNull { it.name == name }

    class Builder<O, S>(private val owner: O) {
        private val props = mutableListOf<Property<*>>()
        fun add(vararg properties: Property<*>) = apply { props += properties }
        /**
         * No validation here: the game rejects duplicate names and properties with fewer than two
         * values, while in this stub a property with no values leaves the definition with no
         * states, so any() throws.
         */
        fun create(factory: (O, Map<Property<*>, Comparable<*>>) -> S) = StateDefinition(owner, props.toList(), factory)
    }
}

class BlockState(val block: Block, private val values: Map<Property<*>, Comparable<*>>) {
    private val lightEmission = block.properties.lightEmission.applyAsInt(this)

    @Suppress("UNCHECKED_CAST")
    fun <T : Comparable<*>> getValue(property: Property<T>): T =
        values[property] as T? ?: throw IllegalArgumentException("Cannot get property $property as it does not exist in $block")

    fun <T : Comparable<*>> setValue(property: Property<T>, value: T): BlockState {
        require(property in values) { "Cannot set property $property as it does not exist in $block" }
        require(value in property.possibleValues) { "Cannot set property $property to $value on $block" }
        return block.stateDefinition.state(values + (property to value))
    }

    fun hasProperty(property: Property<*>) = property in values
    fun `is`(other: Block) = block === other
    val isAir get() = block.isAir
    val fluidState: FluidState get() = block.getFluidState(this)
    fun getLightEmission() = lightEmission
    fun hasBlockEntity() = block is EntityBlock
    fun canBeReplaced(context: BlockPlaceContext) = block.canBeReplaced(this, context)
    fun getShape(level: BlockGetter, pos: BlockPos) = block.getShape(this, level, pos, CollisionContext.empty())
    fun useItemOn(stack: ItemStack, level: Level, player: Player, hand: InteractionHand, hit: BlockHitResult): ItemInteractionResult =
        block.useItemOn(stack, this, level, hit.blockPos, player, hand, hit)
    fun useWithoutItem(level: Level, player: Player, hit: BlockHitResult): InteractionResult =
        block.useWithoutItem(this, level, hit.blockPos, player, hit)
    fun onRemove(level: Level, pos: BlockPos, newState: BlockState, moved: Boolean) = block.onRemove(this, level, pos, newState, moved)

    override fun equals(other: Any?) = other is BlockState && other.block === block && other.values == values
    override fun hashCode() = block.hashCode() * 31 + values.hashCode()
    override fun toString() = block.toString() +
        if (values.isEmpty()) "" else values.entries.joinToString(",", "[", "]") { (p, v) -> "${p.name}=${name(p, v)}" }

    @Suppress("UNCHECKED_CAST")
    private fun name(p: Property<*>, v: Comparable<*>) = (p as Property<Comparable<*>>).getName(v)
}
