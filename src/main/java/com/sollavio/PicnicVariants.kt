/*
 * Carries one theme key per picnic part and converts it two ways: CODEC reads and writes named
 * fields, and STREAM_CODEC sends all four strings in a fixed order, table, pot, bench, campfire.
 */
package com.sollavio

import com.mojang.serialization.Codec
import com.mojang.serialization.codecs.RecordCodecBuilder

import net.minecraft.network.RegistryFriendlyByteBuf
import net.minecraft.network.codec.ByteBufCodecs
import net.minecraft.network.codec.StreamCodec

/**
 * Theme keys for the four parts of a picnic: table, pot, bench and campfire.
 * An empty string means no theme is set for that part.
 */
data class PicnicVariants(
    val table: String, val pot: String, val bench: String, val campfire: String
) {
    companion object {
        /**
         * All four keys are empty here, which is also what CODEC decodes from an object that has
         * none of the four fields.
         */
        val EMPTY = PicnicVariants(
            table = "",
            pot = "",
            bench = "",
            campfire = ""
        )

        /**
         * Each field falls back to an empty string when absent, so partial data still decodes; the
         * lambda's parameters must follow the group order.
         */
        val CODEC: Codec<PicnicVariants> = RecordCodecBuilder.create<PicnicVariants> { inst ->
            inst.group(
                Codec.STRING.optionalFieldOf("table", "").forGetter(PicnicVariants::table),
                Codec.STRING.optionalFieldOf("pot", "").forGetter(PicnicVariants::pot),
                Codec.STRING.optionalFieldOf("bench", "").forGetter(PicnicVariants::bench),
                Codec.STRING.optionalFieldOf("campfire", "").forGetter(PicnicVariants::campfire)
            ).apply(inst) { table, pot, bench, campfire ->
                PicnicVariants(table, pot, bench, campfire)
            }
        }

        /**
         * Strings are written and read strictly in the listed order with no field names or
         * defaults, so both sides must share this order.
         */
        val STREAM_CODEC: StreamCodec<RegistryFriendlyByteBuf, PicnicVariants> = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, PicnicVariants::table,
            ByteBufCodecs.STRING_UTF8, PicnicVariants::pot,
            ByteBufCodecs.STRING_UTF8, PicnicVariants::bench,
            ByteBufCodecs.STRING_UTF8, PicnicVariants::campfire
        ) { table, pot, bench, campfire ->
            PicnicVariants(table, pot, bench, campfire)
        }
    }
}
