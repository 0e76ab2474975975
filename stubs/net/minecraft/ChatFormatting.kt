// Stand-in for Minecraft 1.21.1 net.minecraft.ChatFormatting (text colours).
package net.minecraft

/**
 * This enum has fewer constants than Minecraft's, which has sixteen colours and more formats.
 */
enum class ChatFormatting(val color: Int?) {
    BLACK(0x000000), DARK_GREEN(0x00AA00), GRAY(0xAAAAAA), DARK_GRAY(0x555555), GREEN(0x55FF55), AQUA(0x55FFFF),
    RED(0xFF5555), YELLOW(0xFFFF55), GOLD(0xFFAA00), WHITE(0xFFFFFF), BOLD(null), ITALIC(null), RESET(null)
}
