// Stand-in for Minecraft 1.21.1 com.mojang.blaze3d.platform: key codes and the window's GUI size.
package com.mojang.blaze3d.platform

object InputConstants {
    enum class Type { KEYSYM, SCANCODE, MOUSE }
    class Key(val type: Type, val value: Int)
    @JvmField val UNKNOWN = Key(Type.KEYSYM, -1)
}

class Window(var guiScaledWidth: Int, var guiScaledHeight: Int)
