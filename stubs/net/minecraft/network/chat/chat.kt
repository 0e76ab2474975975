// Stand-in for Minecraft 1.21.1 chat components (net.minecraft.network.chat). Translatable text resolves
// through the en_us lang files on the classpath (assets/<namespace>/lang/en_us.json), as the game does.
package net.minecraft.network.chat

import com.google.gson.JsonParser
import net.minecraft.ChatFormatting
import net.minecraft.core.registries.BuiltInRegistries

interface Component {
    fun getString(): String

    companion object {
        fun literal(text: String): MutableComponent = MutableComponent { text }
        fun translatable(key: String, vararg args: Any?): MutableComponent = MutableComponent {
            val shown = args.map { if (it is Component) it.getString() else it.toString() }.toTypedArray()
            val pattern = Language.get(key) ?: return@MutableComponent key
            try { String.format(pattern, *shown) } catch (e: java.util.IllegalFormatException) { pattern }
        }
        fun empty(): MutableComponent = literal("")
    }
}

class MutableComponent(private val text: () -> String) : Component {
    val styles = mutableListOf<ChatFormatting>()
    fun withStyle(format: ChatFormatting): MutableComponent = apply { styles += format }
    /**
     * Returns a new component and leaves this one unchanged, while the game's append adds to this
     * one and returns it.
     */
    fun append(other: Component): MutableComponent { val self = text; return MutableComponent { self() + other.getString() }.also { it.styles += styles } }
    override fun getString() = text()
    override fun toString() = getString()
}

private object Language {
    private val loaded = HashSet<String>()
    private val entries = HashMap<String, String>()

    fun get(key: String): String? {
        // Only namespaces of registered items or blocks, plus minecraft, are searched, while the
        // game covers all loaded namespaces.
        val namespaces = (BuiltInRegistries.ITEM.keySet() + BuiltInRegistries.BLOCK.keySet()).map { it.namespace } + "minecraft"
        for (ns in namespaces) if (loaded.add(ns)) load(ns)
        return entries[key]
    }

    private fun load(ns: String) {
        val stream = Language::class.java.classLoader.getResourceAsStream("assets/$ns/lang/en_us.json") ?: return
        stream.reader(Charsets.UTF_8).use { r ->
            JsonParser.parseReader(r).asJsonObject.entrySet().forEach { (k, v) -> entries[k] = v.asString }
        }
    }
}
