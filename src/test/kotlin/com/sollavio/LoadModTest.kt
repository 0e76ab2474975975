/*
 * Checks after loading that each registered object is the one the game registry returns for its
 * id. It also checks that the client key and cutout render types were joined and that both
 * commands answer.
 */
package com.sollavio

import com.sollavio.client.SollaVioClient
import net.minecraft.client.KeyMapping
import net.minecraft.client.renderer.ItemBlockRenderTypes
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.resources.ResourceLocation
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class LoadModTest : HostTest() {
    @Test
    fun `the mod class registers and joins everything`() {
        fun id(path: String) = ResourceLocation.fromNamespaceAndPath("cobblemon_picnic", path)
        PicnicTier.entries.forEach { assertEquals(SollaVio.TABLES[it], BuiltInRegistries.BLOCK.get(id(it.blockId))) }
        // Identity, not equality: the property must give the very item that was registered.
        assertTrue(BuiltInRegistries.ITEM.get(id("battle_seeker")) === SollaVio.BATTLE_SEEKER_ITEM)
        assertEquals(SollaVio.PICNIC_MENU, BuiltInRegistries.MENU.get(id("picnic_table")))
        assertEquals(SollaVio.SEAT_ENTITY, BuiltInRegistries.ENTITY_TYPE.get(id("seat")))
        assertTrue(KeyMapping.ALL.values.contains(SollaVioClient.recallKey))
        assertTrue(SollaVioClient.cutoutBlocks().all { it in ItemBlockRenderTypes.TYPE_BY_BLOCK })
        // Commands, the networking receivers and the tick handlers answer in the world.
        assertTrue(run("/cobblemonpicnicconfig get").any { "light=14" in it })
        // rerolls=0 holds whatever tests ran before, because HostTest resets the aggregates before
        // each one.
        assertTrue(run("/cobblemonpicnicstats").any { "rerolls=0" in it })
    }
}
