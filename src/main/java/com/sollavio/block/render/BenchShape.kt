package com.sollavio.block.render

import net.minecraft.util.StringRepresentable

/** A bench piece within a run of benches facing the same way. */
enum class BenchShape(private val serialized: String) : StringRepresentable {
    SINGLE("single"), LEFT("left"), MIDDLE("middle"), RIGHT("right");

    override fun getSerializedName(): String = serialized
}
