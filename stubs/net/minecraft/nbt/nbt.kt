// Stand-in for Minecraft's NBT (net.minecraft.nbt): tag classes, CompoundTag/ListTag and NbtOps.
package net.minecraft.nbt

import com.mojang.serialization.DataResult
import com.mojang.serialization.DynamicOps

interface Tag {
    val id: Byte
    fun copy(): Tag
    companion object {
        const val TAG_BYTE = 1; const val TAG_INT = 3; const val TAG_LONG = 4; const val TAG_DOUBLE = 6
        const val TAG_STRING = 8; const val TAG_LIST = 9; const val TAG_COMPOUND = 10
    }
}

/**
 * Always wraps the text in double quotes and escapes them, while the game switches to single
 * quotes when the first quote in the text is a double one.
 */
private fun quote(s: String) = "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\""

abstract class NumericTag(val asNumber: Number, private val suffix: String, type: Int) : Tag {
    override val id = type.toByte()
    val asInt: Int get() = asNumber.toInt()
    val asLong: Long get() = asNumber.toLong()
    override fun copy(): Tag = this
    override fun toString() = "$asNumber$suffix"
}
class ByteTag private constructor(v: Byte) : NumericTag(v, "b", Tag.TAG_BYTE) {
    companion object { fun valueOf(v: Byte) = ByteTag(v); fun valueOf(v: Boolean) = ByteTag(if (v) 1 else 0) }
}
class IntTag private constructor(v: Int) : NumericTag(v, "", Tag.TAG_INT) { companion object { fun valueOf(v: Int) = IntTag(v) } }
class LongTag private constructor(v: Long) : NumericTag(v, "L", Tag.TAG_LONG) { companion object { fun valueOf(v: Long) = LongTag(v) } }
class DoubleTag private constructor(v: Double) : NumericTag(v, "d", Tag.TAG_DOUBLE) { companion object { fun valueOf(v: Double) = DoubleTag(v) } }

class StringTag private constructor(val asString: String) : Tag {
    override val id = Tag.TAG_STRING.toByte()
    override fun copy(): Tag = this
    override fun toString() = quote(asString)
    companion object { fun valueOf(v: String) = StringTag(v) }
}

/**
 * Accepts tags of mixed types, while the game's ListTag keeps one element type and refuses others.
 */
class ListTag private constructor(private val items: ArrayList<Tag>) : MutableList<Tag> by items, Tag {
    constructor() : this(ArrayList())
    override val id = Tag.TAG_LIST.toByte()
    fun getCompound(i: Int): CompoundTag = items.getOrNull(i) as? CompoundTag ?: CompoundTag()
    override fun copy() = ListTag(items.mapTo(ArrayList()) { it.copy() })
    override fun toString() = items.joinToString(",", "[", "]")
}

class CompoundTag : Tag {
    private val tags = LinkedHashMap<String, Tag>()
    override val id = Tag.TAG_COMPOUND.toByte()
    val allKeys: Set<String> get() = tags.keys
    val isEmpty: Boolean get() = tags.isEmpty()

    fun put(key: String, value: Tag): Tag? = tags.put(key, value)
    operator fun get(key: String): Tag? = tags[key]
    fun contains(key: String): Boolean = key in tags
    fun remove(key: String) { tags.remove(key) }

    private fun num(key: String) = tags[key] as? NumericTag
    fun putInt(key: String, v: Int) { tags[key] = IntTag.valueOf(v) }
    fun getInt(key: String): Int = num(key)?.asInt ?: 0
    fun putLong(key: String, v: Long) { tags[key] = LongTag.valueOf(v) }
    fun getLong(key: String): Long = num(key)?.asLong ?: 0L
    fun putBoolean(key: String, v: Boolean) { tags[key] = ByteTag.valueOf(v) }
    fun getBoolean(key: String): Boolean = getInt(key) != 0
    fun putString(key: String, v: String) { tags[key] = StringTag.valueOf(v) }
    fun getString(key: String): String = (tags[key] as? StringTag)?.asString ?: ""
    fun getCompound(key: String): CompoundTag = tags[key] as? CompoundTag ?: CompoundTag()
    fun getList(key: String, type: Int): ListTag =
        (tags[key] as? ListTag)?.takeIf { it.isEmpty() || it[0].id.toInt() == type } ?: ListTag()

    override fun copy() = CompoundTag().also { c -> tags.forEach { (k, v) -> c.tags[k] = v.copy() } }
    override fun toString() = tags.keys.sorted().joinToString(",", "{", "}") {
        (if (it.matches(Regex("[A-Za-z0-9._+-]+"))) it else quote(it)) + ":" + tags[it]
    }
}

class NbtOps private constructor() : DynamicOps<Tag> {
    override fun createString(value: String): Tag = StringTag.valueOf(value)
    override fun createInt(value: Int): Tag = IntTag.valueOf(value)
    override fun createBoolean(value: Boolean): Tag = ByteTag.valueOf(value)
    override fun createMap(map: Map<String, Tag>): Tag = CompoundTag().also { c -> map.forEach(c::put) }
    override fun getStringValue(input: Tag) = if (input is StringTag) DataResult.success(input.asString) else DataResult.error { "Not a string: $input" }
    override fun getNumberValue(input: Tag) = if (input is NumericTag) DataResult.success(input.asNumber) else DataResult.error { "Not a number: $input" }
    override fun getMapValues(input: Tag) = if (input is CompoundTag)
        DataResult.success(input.allKeys.associateWith { input[it]!! }) else DataResult.error { "Not a map: $input" }
    companion object { @JvmField val INSTANCE = NbtOps() }
}
