// Stand-in for Minecraft 1.21.1 net.minecraft.core: directions, block positions, holders, simple registries.
package net.minecraft.core

import net.minecraft.resources.ResourceKey
import net.minecraft.resources.ResourceLocation
import net.minecraft.util.StringRepresentable

enum class Direction(val stepX: Int, val stepY: Int, val stepZ: Int, private val data2d: Int) : StringRepresentable {
    DOWN(0, -1, 0, -1), UP(0, 1, 0, -1), NORTH(0, 0, -1, 2), SOUTH(0, 0, 1, 0), WEST(-1, 0, 0, 1), EAST(1, 0, 0, 3);

    enum class Axis { X, Y, Z; val isHorizontal get() = this != Y }

    val axis: Axis get() = if (stepX != 0) Axis.X else if (stepY != 0) Axis.Y else Axis.Z
    val opposite: Direction get() = entries.first { it.stepX == -stepX && it.stepY == -stepY && it.stepZ == -stepZ }
    /**
     * On UP or DOWN, data2d is -1, so clockWise gives SOUTH and counterClockWise gives NORTH,
     * where the game throws instead.
     */
    val clockWise: Direction get() = from2DDataValue(data2d + 1)
    val counterClockWise: Direction get() = from2DDataValue(data2d + 3)
    fun get2DDataValue() = data2d
    override fun getSerializedName() = name.lowercase()

    companion object {
        fun from2DDataValue(v: Int): Direction = entries.first { it.data2d == Math.floorMod(v, 4) }
        /** The horizontal direction a yaw (degrees) looks toward. */
        fun fromYRot(yRot: Double): Direction = from2DDataValue(Math.floorMod(Math.round(yRot / 90.0).toInt(), 4))
    }
}

open class BlockPos(x: Int, y: Int, z: Int) : Comparable<BlockPos> {
    var x = x; protected set
    var y = y; protected set
    var z = z; protected set

    fun offset(dx: Int, dy: Int, dz: Int) = BlockPos(x + dx, y + dy, z + dz)
    fun relative(d: Direction) = offset(d.stepX, d.stepY, d.stepZ)
    fun above() = offset(0, 1, 0)
    fun below() = offset(0, -1, 0)
    open fun immutable() = this
    fun distSqr(o: BlockPos): Double {
        val dx = (x - o.x).toDouble(); val dy = (y - o.y).toDouble(); val dz = (z - o.z).toDouble()
        return dx * dx + dy * dy + dz * dz
    }
    override fun equals(other: Any?) = other is BlockPos && other.x == x && other.y == y && other.z == z
    override fun hashCode() = (x * 31 + y) * 31 + z
    override fun compareTo(other: BlockPos) = compareValuesBy(this, other, { it.y }, { it.z }, { it.x })
    override fun toString() = "[$x, $y, $z]"

    class MutableBlockPos : BlockPos(0, 0, 0) {
        fun set(x: Int, y: Int, z: Int): MutableBlockPos { this.x = x; this.y = y; this.z = z; return this }
        override fun immutable() = BlockPos(x, y, z)
    }

    companion object {
        fun containing(x: Double, y: Double, z: Double) =
            BlockPos(Math.floor(x).toInt(), Math.floor(y).toInt(), Math.floor(z).toInt())
    }
}

class NonNullList<E> private constructor(private val list: MutableList<E>) : java.util.AbstractList<E>() {
    override fun get(index: Int) = list[index]
    override fun set(index: Int, element: E) = list.set(index, element)
    /**
     * Adds even to a withSize list and has no null check, while the game's withSize list has a
     * fixed size and refuses null.
     */
    override fun add(index: Int, element: E) = list.add(index, element)
    override val size get() = list.size

    companion object {
        @JvmStatic fun <E> withSize(size: Int, fill: E) = NonNullList(MutableList(size) { fill })
        @JvmStatic fun <E> create() = NonNullList(mutableListOf<E>())
    }
}

interface Holder<T> {
    fun value(): T
    companion object {
        fun <T> direct(value: T): Holder<T> = object : Holder<T> { override fun value() = value }
    }
}

interface HolderLookup {
    interface Provider
}

class RegistryAccess : HolderLookup.Provider {
    companion object { val EMPTY = RegistryAccess() }
}

/** An id-keyed registry that keeps the order of registration and one holder per value; frozen, it takes nothing new. */
class Registry<T>(val key: ResourceKey<Registry<T>>) : Iterable<T> {
    private val byId = LinkedHashMap<ResourceLocation, T>()
    private val ids = HashMap<T, ResourceLocation>()
    private val holders = HashMap<T, Holder<T>>()
    var frozen = false

    /** Made by a block, item, block entity type or entity type as it is built, as in the game. */
    fun createIntrusiveHolder(value: T): Holder<T> {
        check(!frozen) { "Registry is already frozen" }
        return holders.getOrPut(value) { Holder.direct(value) }
    }
    fun <V : T> register(id: ResourceLocation, value: V): V {
        check(!frozen) { "Registry is already frozen (trying to add key $id)" }
        // A duplicate id or value overwrites the old entry here, while the game's registry throws
        // on either.
        byId[id] = value; ids[value] = id; holders.getOrPut(value) { Holder.direct(value) }; return value
    }
    fun get(id: ResourceLocation): T? = byId[id]
    fun getKey(value: T): ResourceLocation? = ids[value]
    fun wrapAsHolder(value: T): Holder<T> = holders[value] ?: Holder.direct(value)
    fun keySet(): Set<ResourceLocation> = byId.keys
    override fun iterator() = byId.values.iterator()
}
