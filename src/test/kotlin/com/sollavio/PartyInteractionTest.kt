/*
 * Tests the party actions: the recall key, the action wheel's Wash and Play options, the refusals
 * of both packets and the slime-ball fetch. Each test puts party Pokémon out through a placed
 * table. It then drives the client with host commands and payloads and checks action-bar lines,
 * sounds, friendship and inventory counts.
 */
package com.sollavio

import com.cobblemon.mod.common.Cobblemon
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.sollavio.network.SlimeballPlayPayload
import com.sollavio.network.WashPokemonPayload
import dev.architectury.networking.NetworkManager
import host.Host
import net.minecraft.network.protocol.common.custom.CustomPacketPayload
import net.minecraft.world.entity.item.ItemEntity
import net.minecraft.world.item.Item
import net.minecraft.world.item.Items
import net.minecraft.world.phys.AABB
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class PartyInteractionTest : HostTest() {
    private val box = AABB(-60.0, 0.0, -60.0, 60.0, 99.0, 60.0)
    private fun out(vararg species: String): List<PokemonEntity> {
        // Places a table and adds each species to the party at level 10. It then uses the table
        // cell at -1 64 -4 and dismounts; every member is then expected to have an entity out, or
        // the !! fails.
        run("give picnic_table", "hold picnic_table", "tp 0.5 64 0.5 north", "place 0 63 -3", "hold empty",
            *species.map { "party $it 10" }.toTypedArray(), "use -1 64 -4", "dismount")
        return Cobblemon.storage.getParty(Host.player).map { it.entity!! }
    }
    /**
     * The server handles the packet on a tick, so one tick runs and its output is returned.
     */
    private fun send(p: CustomPacketPayload) = NetworkManager.sendToServer(p).let { run("tick") }
    private fun count(item: Item) = Host.player.inventory.items.filter { it.`is`(item) }.sumOf { it.count }

    @Test
    fun `the recall key brings back every Pokémon out but a battling one`() {
        val (pika, bulba) = out("pikachu", "bulbasaur")
        // Bulbasaur is put in battle before the key is pressed, so only Pikachu is recalled.
        run("battle ${bulba.id}", "key recall", "tick")
        assertTrue(pika.isRemoved)
        assertFalse(bulba.isRemoved)
    }

    @Test
    fun `the wheel offers Wash with a wet sponge and Play with a slime ball`() {
        val id = out("pikachu")[0].id
        // A dry sponge offers nothing; each option is listed with the index the wheel command
        // picks it by.
        assertEquals("wheel: no options", run("give sponge", "wheel $id").last())
        assertEquals("wheel: 0 Wash", run("give wet_sponge", "wheel $id").last())
        assertEquals("wheel: 0 Wash, 1 Play", run("give slime_ball", "wheel $id").last())
    }

    @Test
    fun `washing uses one wet sponge for friendship`() {
        val pika = out("pikachu")[0]
        // Index 0 picks Wash; friendship goes from 0 to 50 and one of the two sponges is used.
        val washed = run("give wet_sponge 2", "wheel ${pika.id} 0")
        assertTrue("[action bar] Your Pokémon looks fresh and happy!" in washed, "$washed")
        assertTrue(washed.any { "splash x24" in it } && washed.any { "generic.splash" in it }, "$washed")
        assertEquals(50, pika.pokemon.friendship)
        assertEquals(1, count(Items.WET_SPONGE))
    }

    @Test
    fun `washing and playing refuse another's Pokémon, no item, a far Pokémon and no table`() {
        val pika = out("pikachu")[0]
        run("wild eevee 1 64 0")
        val wild = Host.level.getEntitiesOfClass(PokemonEntity::class.java, box).first { it.pokemon.isWild }
        val kinds = listOf(Triple(Items.WET_SPONGE, ::WashPokemonPayload, "You need a wet sponge."),
            Triple(Items.SLIME_BALL, ::SlimeballPlayPayload, "You need a slime ball."))
        // For each kind, a wild Pokémon is refused and a missing item is refused. At 20 blocks
        // away the request gets no action-bar answer and uses nothing.
        for ((item, payload, none) in kinds) {
            fun use(e: PokemonEntity) = send(payload(e.uuid)).filter { "[action bar]" in it }.map { it.substringAfter("] ") }
            assertEquals(listOf("That Pokémon isn't yours."), use(wild))
            assertEquals(listOf(none), use(pika))
            run("give $item", "tp 0.5 64 20.5 north")
            assertEquals(listOf<String>(), use(pika))
            run("tp 0.5 64 0.5 north")
        }
        run("break -1 64 -4")
        // With the table broken both kinds refuse, leaving friendship at 0 and one item of each.
        for ((item, payload) in kinds) assertEquals(listOf("[action bar] You need a picnic table nearby."), send(payload(pika.uuid)))
        assertEquals(0, pika.pokemon.friendship)
        assertEquals(listOf(1, 1), kinds.map { count(it.first) })
        // With both table rules off, the same packets go through and use the item.
        run("/cobblemonpicnicconfig set washrequirestable false", "/cobblemonpicnicconfig set slimeballrequirestable false")
        kinds.forEach { send(it.second(pika.uuid)) }
        assertEquals(listOf(0, 0), kinds.map { count(it.first) })
    }

    @Test
    fun `a thrown slime ball is fetched back 48 ticks later, or breaks`() {
        val pika = out("pikachu")[0]
        run("/cobblemonpicnicconfig set slimeballbreakchance 0", "give slime_ball 2", "wheel ${pika.id} 0")
        val ball = Host.level.getEntitiesOfClass(ItemEntity::class.java, box).single()
        // The ball lands 8 blocks from the player, and the Pokémon navigates to it.
        assertEquals(8.0, pika.navigation.targetPos!!.subtract(Host.player.position()).length(), 1e-6)
        // A second play request while the ball is out takes no second ball.
        send(SlimeballPlayPayload(pika.uuid))
        assertEquals(1, count(Items.SLIME_BALL))
        run("tick 25", "tp ${ball.x} ${ball.y} ${ball.z} north", "tick 4")
        // The ball stays on the ground through these ticks and is taken on the next one, after
        // which the Pokémon heads back to the player.
        assertFalse(ball.isRemoved)
        assertEquals(1, count(Items.SLIME_BALL))
        run("tick")
        assertTrue(ball.isRemoved)
        assertEquals(Host.player.position(), pika.navigation.targetPos)
        run("tick 15")
        assertEquals(0, pika.pokemon.friendship)
        assertTrue("[action bar] Caught it! Your Pokémon brought the ball back." in run("tick"))
        // A catch adds 5 friendship and returns the ball to the inventory.
        assertEquals(5, pika.pokemon.friendship)
        assertEquals(2, count(Items.SLIME_BALL))
        run("tp 0.5 64 0.5 north", "/cobblemonpicnicconfig set slimeballbreakchance 1", "wheel ${pika.id} 0")
        // With break chance 1 the ball is lost and friendship does not rise.
        assertTrue("[action bar] The slime ball broke..." in run("tick 48"))
        assertEquals(5, pika.pokemon.friendship)
        assertEquals(1, count(Items.SLIME_BALL))
    }
}
