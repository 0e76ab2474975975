// Stand-in for Minecraft 1.21.1 block-state properties (net.minecraft.world.level.block.state.properties).
package net.minecraft.world.level.block.state.properties

import net.minecraft.core.Direction
import net.minecraft.util.StringRepresentable
import java.util.Optional

/**
 * Compared by identity here; in the game, properties of the same class and name are equal.
 */
abstract class Property<T : Comparable<*>>(val name: String) {
    abstract val possibleValues: Collection<T>
    open fun getName(value: T): String = value.toString()
    fun getValue(text: String): Optional<T> = Optional.ofNullable(possibleValues.firstOrNull { getName(it) == text })
    override fun toString() = name
}

class IntegerProperty private constructor(name: String, min: Int, max: Int) : Property<Int>(name) {
    override val possibleValues: Collection<Int> = (min..max).toList()
    /**
     * The game rejects a negative min or a max not above min; this stub does not.
     */
    companion object { fun create(name: String, min: Int, max: Int) = IntegerProperty(name, min, max) }
}

class BooleanProperty private constructor(name: String) : Property<Boolean>(name) {
    override val possibleValues: Collection<Boolean> = listOf(true, false)
    companion object { fun create(name: String) = BooleanProperty(name) }
}

open class EnumProperty<T>(name: String, override val possibleValues: Collection<T>) : Property<T>(name)
        where T : Enum<T>, T : StringRepresentable {
    override fun getName(value: T) = value.getSerializedName()
    companion object {
        fun <T> create(name: String, clazz: Class<T>): EnumProperty<T> where T : Enum<T>, T : StringRepresentable =
            EnumProperty(name, clazz.enumConstants.toList())
    }
}

class DirectionProperty(name: String, values: Collection<Direction>) : EnumProperty<Direction>(name, values)

object BlockStateProperties {
    val NORTH = BooleanProperty.create("north")
    val EAST = BooleanProperty.create("east")
    val SOUTH = BooleanProperty.create("south")
    val WEST = BooleanProperty.create("west")
    val WATERLOGGED = BooleanProperty.create("waterlogged")
    val HORIZONTAL_FACING = DirectionProperty("facing", listOf(Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST))
}
