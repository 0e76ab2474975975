/*
 * Checks, through text commands on a hosted game, what sitting at a picnic table does: the party
 * is sent out, a Shiny Aura lowers the shiny odds, nearby monsters drop their target, and each
 * effect ends on dismount, on breaking the table or when its setting is turned off. Every test
 * first runs the table script, which builds a set whose seats are at (-1, 64, -4) and (1, 64, -4).
 */
package com.sollavio

import com.cobblemon.mod.common.Cobblemon
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.mojang.authlib.GameProfile
import com.sollavio.config.PicnicSettings
import com.sollavio.entity.SeatEntity
import host.Host
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.client.renderer.culling.Frustum
import net.minecraft.client.renderer.entity.EntityRenderer
import net.minecraft.client.renderer.entity.EntityRenderers
import net.minecraft.core.BlockPos
import net.minecraft.network.chat.Component
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.entity.monster.Monster
import net.minecraft.world.phys.AABB
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import java.io.File
import java.util.UUID
import javax.imageio.ImageIO
import kotlin.math.hypot

class SeatAuraTest : HostTest() {
    /**
     * Stands the player at (0.5, 64, 0.5) facing north and clicks (0, 63, -3), so the set is built
     * at y 64; the hand is then emptied for the later use commands.
     */
    private val table = arrayOf("give picnic_table", "hold picnic_table", "tp 0.5 64 0.5 north", "place 0 63 -3", "hold empty")
    private val box = AABB(-60.0, 0.0, -60.0, 60.0, 99.0, 60.0)
    private fun seats() = Host.level.getEntitiesOfClass(SeatEntity::class.java, box)
    /**
     * Returns N from the show line 'shiny chance ... 1 in N' as text, which is 8192 with no aura.
     */
    private fun odds() = run("show").first { "shiny chance" in it }.substringAfter("1 in ")
    /**
     * A second server player, added to the level and the player list, that can take a seat or be
     * refused one.
     */
    private fun other() = ServerPlayer(Host.server, Host.level, GameProfile(UUID.randomUUID(), "Other"))
        .also { Host.level.addFreshEntity(it); Host.server.playerList.players += it }

    @Test
    fun `sitting sends the party out round the table and gives the aura until the player leaves`() {
        run(*table, "party pikachu 10", "party eevee 5 fainted", "party bulbasaur 7")
        val sat = run("use -1 64 -4")
        assertTrue("effect: Shiny Aura 1" in sat && sat.any { "end_rod" in it }, "$sat")
        assertTrue(Host.player.vehicle is SeatEntity)
        // One seated player gives probability 0.0025, and 1 / 0.0025 = 400.
        assertEquals("400", odds())
        val party = Cobblemon.storage.getParty(Host.player).toList()
        // The fainted Eevee is the only one not sent out.
        assertEquals(listOf(true, false, true), party.map { it.entity != null })
        // Deployed Pokémon stand on a ring of radius 2.5 around (0.5, -2.5) in x and z.
        party.mapNotNull { it.entity }.forEach { assertEquals(2.5, hypot(it.x - 0.5, it.z + 2.5), 1e-6) }
        assertTrue("effect ended: Shiny Aura 1" in run("dismount"))
        assertEquals("8192", odds())
        assertTrue(seats().isEmpty())
        run("use -1 64 -4")
        // Sitting again still leaves only two Pokémon entities, so the send-out is not doubled.
        assertEquals(2, Host.level.getEntitiesOfClass(PokemonEntity::class.java, box).size)
    }

    @Test
    fun `a seat refuses a seated player and a taken seat, draws nothing and goes with its table`() {
        // Deployment is off for the first sit, and the second use must be refused because the
        // player is already riding.
        run(*table, "/cobblemonpicnicconfig set deployonsit false", "party pikachu 10", "use -1 64 -4",
            "/cobblemonpicnicconfig set deployonsit true", "use 1 64 -4")
        val seat = Host.player.vehicle as SeatEntity
        // -0.5 is the centre of seat cell x -1, which is the first seat.
        assertEquals(-0.5, seat.x)
        assertNull(Cobblemon.storage.getParty(Host.player).first().entity)
        assertFalse(SeatEntity.sit(Host.level, BlockPos(-1, 64, -4), other()))
        assertEquals(1, seats().size)
        @Suppress("UNCHECKED_CAST")
        val renderer = EntityRenderers.create(SollaVio.SEAT_ENTITY) as EntityRenderer<SeatEntity>
        assertFalse(renderer.shouldRender(seat, Frustum(seat.x, seat.y, seat.z), seat.x, seat.y, seat.z))
        run("break -1 64 -4")
        assertNull(Host.player.vehicle)
        assertTrue(seats().isEmpty())
    }

    @Test
    fun `the aura grows with seated players, shows on the HUD and ends when disabled`() {
        run(*table, "use -1 64 -4")
        assertTrue(SeatEntity.sit(Host.level, BlockPos(1, 64, -4), other()))
        assertTrue("effect: Shiny Aura 2" in run("tick"))
        // Two seated players give 0.005, and 1 / 0.005 = 200.
        assertEquals("200", odds())
        val shot = File.createTempFile("hud", ".png")
        run("screenshot $shot")
        // The expected HUD is 'Shiny Aura 2' drawn with a shadow, right-aligned 6 pixels from the
        // edge at y 28, and it must match the screenshot pixel for pixel.
        val want = GuiGraphics().apply {
            val t = Component.literal("Shiny Aura 2")
            drawString(Host.mc.font, t, Host.mc.window.guiScaledWidth - Host.mc.font.width(t) - 6, 28, 0xFFE066, true)
        }.image
        val got = ImageIO.read(shot)
        assertArrayEquals(want.getRGB(0, 0, want.width, want.height, null, 0, want.width), got.getRGB(0, 0, got.width, got.height, null, 0, got.width))
        val off = run("/cobblemonpicnicconfig set shinyaura false")
        assertTrue("effect ended: Shiny Aura 2" in off && off.none { "end_rod" in it }, "$off")
        assertEquals("8192", odds())
        // The curve adds 0.0025 per seated player and stops at 0.01.
        listOf(0 to 0.0, 1 to 0.0025, 2 to 0.005, 4 to 0.01, 9 to 0.01).forEach { (n, p) -> assertEquals(p, PicnicSettings.auraCurve(n), 1e-12) }
    }

    @Test
    fun `monsters near a seated table lose their target and walk past the edge`() {
        fun mobs() = Host.level.getEntitiesOfClass(Monster::class.java, box).sortedBy { it.x }
        run(*table, "monster 10 64 -3", "tick")
        assertNotNull(mobs()[0].target)
        run("use -1 64 -4", "monster 29 64 -3", "monster 30 64 -3")
        // Sorted by x, the monsters at 10 and 29 lose their target, while the one at 30 keeps it.
        assertEquals(listOf(false, false, true), mobs().map { it.target != null })
        // Both are sent to a point 34 blocks from (0.5, -3) in x and z.
        mobs().take(2).forEach { val p = it.navigation.targetPos!!; assertEquals(34.0, hypot(p.x - 0.5, p.z + 3.0), 1e-6) }
        run("/cobblemonpicnicconfig set disableseatedaggro false", "monster 5 64 -3")
        assertNotNull(mobs()[0].target)
    }
}
