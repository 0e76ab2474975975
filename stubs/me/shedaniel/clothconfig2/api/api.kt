// Stand-in for Cloth Config (me.shedaniel.clothconfig2.api): a screen of categories of typed, bounded entries.
package me.shedaniel.clothconfig2.api

import net.minecraft.client.Minecraft
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.client.gui.screens.Screen
import net.minecraft.network.chat.Component

class ConfigBuilder private constructor() {
    private var parent: Screen? = null
    private var title: Component = Component.translatable("text.cloth-config.config")
    private val categories = LinkedHashMap<String, ConfigCategory>()

    fun setParentScreen(parent: Screen?) = apply { this.parent = parent }
    fun setTitle(title: Component) = apply { this.title = title }
    fun entryBuilder() = ConfigEntryBuilder()
    fun getOrCreateCategory(name: Component) = categories.getOrPut(name.getString()) { ConfigCategory(name) }
    fun build(): Screen = ClothConfigScreen(parent, title, categories.values.toList())

    companion object { fun create() = ConfigBuilder() }
}

class ConfigCategory(val name: Component) {
    val entries = mutableListOf<ConfigEntry<*>>()
    fun addEntry(entry: ConfigEntry<*>) = apply { entries += entry }
}

class ConfigEntryBuilder {
    /**
     * This is a typed field with bounds. Cloth Config's slider is dragged between min and max
     * instead of typed.
     */
    fun startIntSlider(name: Component, value: Int, min: Int, max: Int) = startIntField(name, value).setMin(min).setMax(max)
    fun startIntField(name: Component, value: Int) = ConfigEntry(name, value) { it.toIntOrNull() }
    fun startDoubleField(name: Component, value: Double) = ConfigEntry(name, value) { it.toDoubleOrNull()?.takeIf(Double::isFinite) }
    /**
     * This value is typed as true or false. Cloth Config's toggle is a button that flips its value
     * on each click.
     */
    fun startBooleanToggle(name: Component, value: Boolean) = ConfigEntry(name, value) { it.lowercase().toBooleanStrictOrNull() }
}

/** An entry and its own builder: [text] is the field as typed, parsed into [value] on save. */
class ConfigEntry<T : Comparable<T>>(val name: Component, val original: T, private val parse: (String) -> T?) {
    var text = original.toString()
    var min: T? = null
    var max: T? = null
    var defaultValue: T? = null
    private var save: (T) -> Unit = {}
    val value get() = parse(text.trim())

    fun setMin(min: T) = apply { this.min = min }
    fun setMax(max: T) = apply { this.max = max }
    fun setDefaultValue(default: T) = apply { defaultValue = default }
    fun setSaveConsumer(save: (T) -> Unit) = apply { this.save = save }
    fun build() = this

    fun getError(): String? {
        val v = value ?: return "\"$text\" is not valid"
        return if (min?.let { v < it } == true) "$v is below $min" else if (max?.let { v > it } == true) "$v is above $max" else null
    }

    /** Runs the save consumer if the value changed. */
    fun save() { value?.takeIf { it != original }?.let(save) }
}

class ClothConfigScreen(val parent: Screen?, title: Component, val categories: List<ConfigCategory>) : Screen(title) {
    var selectedCategory = 0
    val entries get() = categories.flatMap { it.entries }
    fun entry(name: String) = entries.firstOrNull { it.name.getString() == name }

    /** Save & Quit: the first entry error ("name: why"), else saves the entries, returns to the parent and gives null. */
    fun saveAll(): String? {
        entries.firstNotNullOfOrNull { e -> e.getError()?.let { "${e.name.getString()}: $it" } }?.let { return it }
        entries.forEach { it.save() }
        onClose()
        return null
    }

    /** The category tabs, then the selected category's entries. */
    override fun render(graphics: GuiGraphics, mouseX: Int, mouseY: Int, partialTick: Float) {
        renderBackground(graphics, mouseX, mouseY, partialTick)
        graphics.drawCenteredString(font, title, width / 2, 6, 0xFFFFFF)
        var x = 8
        categories.forEachIndexed { i, c -> x = graphics.drawString(font, c.name, x, 20, if (i == selectedCategory) 0xFFFF55 else 0xA0A0A0) + 10 }
        categories.getOrNull(selectedCategory)?.entries?.forEachIndexed { i, e ->
            graphics.drawString(font, e.name, 16, 36 + i * 14, 0xFFFFFF)
            graphics.drawString(font, e.text, width - 110, 36 + i * 14, if (e.getError() == null) 0xFFFFFF else 0xFF5555)
        }
        super.render(graphics, mouseX, mouseY, partialTick)
    }

    override fun onClose() = Minecraft.getInstance().setScreen(parent)
}
