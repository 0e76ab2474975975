/*
 * Checks picnic table sets in a hosted game: each tier is placed as a 3x2 group of table and seat
 * cells turned to the player's facing, bad placements are refused, a whole set is removed when one
 * cell breaks, and the fuel menu, its screen and the renderer's drawing per cell are tested.
 * Helpers place items from (0.5, 64, 0.5), scan a 5x5 area for picnic cells and shorten the
 * renderer's output to lines such as 'red_table_model[...] at (1, 0, 0) light block 14 sky 15'.
 */
package com.sollavio

import com.sollavio.block.PicnicTableBlock
import com.sollavio.block.PicnicTableBlockEntity
import com.sollavio.block.PicnicTableMenu
import com.sollavio.client.PicnicTableScreen
import com.sollavio.entity.SeatEntity
import host.Host
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path
import javax.imageio.ImageIO

class TableTest : HostTest() {
    private fun place(item: String, cx: Int, cz: Int = -3, facing: String = "north") =
        run("hold $item", "tp 0.5 64 0.5 $facing", "place $cx 63 $cz")

    /** Picnic cells (x, z) at y 64 within two blocks of the click. */
    private fun cells(cx: Int, cz: Int = -3) = (cx - 2..cx + 2).flatMap { x -> (cz - 2..cz + 2).map { z -> x to z } }
        .filter { (x, z) -> Host.level.getBlockState(BlockPos(x, 64, z)).block is PicnicTableBlock }.toSet()

    /**
     * Facing, variants, the fuel slot and the spawn count are read from the block entity of a seat
     * cell.
     */
    private fun be(x: Int, z: Int) = Host.level.getBlockEntity(BlockPos(x, 64, z)) as PicnicTableBlockEntity

    /**
     * Rendering from one seat cell lists the whole set, with offsets counted from that cell.
     */
    private fun render(x: Int, z: Int) = run("render $x 64 $z").map {
        it.removePrefix("Block{cobblemon_picnic:").replace("}", "").replace(".0", "").replace(",waterlogged=false", "").substringBefore(" [")
    }

    @Test
    fun `each tier places its 3x2 set for the player's facing`() {
        // Sets are placed 5 blocks apart in x, so their 5x5 scans never overlap.
        PicnicTier.entries.forEachIndexed { i, tier ->
            val cx = i * 5
            if (tier.underwater) run("fill ${cx - 1} 64 -4 ${cx + 1} 64 -3 water")
            run("give ${tier.blockId} 1 cobblemon_picnic:variants table=x:blue_table bench=x:birch_dining_bench")
            place(tier.blockId, cx)
            // The seat cells run north-west, north-east, south-west, south-east, and a tier uses
            // the first tier.seats of them.
            val seats = listOf(cx - 1 to -4, cx + 1 to -4, cx - 1 to -3, cx + 1 to -3).take(tier.seats)
            // The expected cells are the table column (cx, -4), (cx, -3) plus the seats, and no
            // other picnic cell may appear within the scan.
            assertEquals(setOf(cx to -4, cx to -3) + seats, cells(cx), tier.name)
            assertTrue(seats.all { (x, z) -> Host.level.getBlockState(BlockPos(x, 64, z)).block === SollaVio.TABLES[tier] })
            assertTrue(Host.player.mainHandItem.isEmpty)
            with(be(cx - 1, -4)) {
                assertEquals(Direction.NORTH, facing)
                // Only the table and bench fields come from the item, and the other two stay
                // empty.
                assertEquals(PicnicVariants("x:blue_table", "", "x:birch_dining_bench", ""), variants)
            }
        }
        // Facing east the three columns run along z and the set reaches two blocks ahead along x.
        run("give picnic_table")
        place("picnic_table", 30, 0, "east")
        assertEquals(setOf(30 to 0, 31 to 0, 30 to -1, 30 to 1), cells(30, 0))
        assertEquals(Direction.EAST, be(30, -1).facing)
    }

    @Test
    fun `a blocked cell or the wrong water refuses the placement and keeps the item`() {
        // A refusal shows its message on the action bar, builds no cell and leaves the single item
        // in hand.
        fun refused(item: String, cx: Int, message: String) {
            val out = place(item, cx)
            assertTrue(out.contains("[action bar] $message"), "$out")
            assertEquals(emptySet<Pair<Int, Int>>(), cells(cx))
            assertEquals(1, Host.player.mainHandItem.count)
        }
        // The stone at (1, 64, -4) fills the north-east seat cell of the set clicked at x 0.
        run("give picnic_table", "give diving_picnic_table", "fill 1 64 -4 1 64 -4 stone")
        refused("picnic_table", 0, "The picnic needs a clear 3x2 space.")
        refused("diving_picnic_table", 5, "This table can only be placed underwater.")
        run("fill 5 64 -4 5 64 -3 water") // only the table column is wet
        refused("diving_picnic_table", 5, "This table can only be placed underwater.")
        run("fill 11 64 -4 11 64 -4 water") // one seat cell is wet
        refused("picnic_table", 10, "This table can't be placed in water.")
        run("fill 14 64 -4 16 64 -3 water")
        place("diving_picnic_table", 15)
        // Six cells means two table cells and four seats.
        assertEquals(6, cells(15).size)
    }

    @Test
    fun `breaking any cell removes its whole set only and drops the fuel`() {
        run("give picnic_table 2")
        place("picnic_table", 0)
        place("picnic_table", 0, -1) // its seats row lies inside the first set's 3x3 area
        // Three bread go into slot 0 of the first set's block entity so the drop can be checked.
        be(-1, -4).setItem(0, ItemStack(Items.BREAD, 3))
        run("break 0 64 -3")
        // Only the second set remains: its table column (0, -2), (0, -1) and its seats (-1, -2),
        // (1, -2).
        assertEquals(setOf(-1 to -2, 0 to -2, 1 to -2, 0 to -1), cells(0, -3))
        assertTrue(run("show").any { "item 3 minecraft:bread" in it })
    }

    @Test
    fun `bread or shift-use on the table opens a synced menu that keeps its rules`() {
        run("give picnic_table")
        place("picnic_table", 0)
        run("give bread 16", "give stone 4", "give battle_seeker", "hold bread")
        assertTrue("screen opened: Picnic Table" in run("use 0 64 -3"))
        val screen = Host.mc.screen as PicnicTableScreen
        val server = Host.player.containerMenu as PicnicTableMenu
        // The client and server menus are separate objects, so matching counts show that the value
        // was synced.
        assertNotSame(server, screen.menu)
        val be = be(-1, -4)
        // Buttons by index: 0 «, 1 −, 2 +, 3 »; the count stays within 0..5 on both sides.
        val counts = listOf(2, 1, 0, 1, 2, 3).map { n ->
            run("button $n")
            screen.render(GuiGraphics(), -1, -1, 0f)
            assertEquals(be.spawnCount, screen.menu.spawnCount)
            be.spawnCount
        }
        // + raises the count to 5, − lowers it to 4, « sets 0, − at 0 stays 0, + gives 1 and »
        // sets the maximum of 5.
        assertEquals(listOf(5, 4, 0, 0, 1, 5), counts)
        assertEquals(5, screen.menu.maxCount)

        // Returns the server-menu index of the first slot holding the item; slot 0 is the fuel
        // slot and the player's slots follow it.
        fun idx(item: net.minecraft.world.item.Item) = server.slots.indexOfFirst { it.item.`is`(item) }
        val stone = idx(Items.STONE)
        val seeker = idx(SollaVio.BATTLE_SEEKER_ITEM)
        run("slot $stone", "slot 0") // the slot takes no stone
        assertTrue(be.getItem(0).isEmpty)
        run("slot $stone")
        run("slot ${idx(Items.BREAD)} shift")
        // A shift-click moves the whole stack of 16 into the fuel slot.
        assertEquals(16, be.getItem(0).count)
        run("slot 0 shift")
        assertTrue(be.getItem(0).isEmpty)
        // Shift-clicking the fuel slot returns all 16 to the player's slots.
        assertEquals(16, server.slots.drop(1).filter { it.item.`is`(Items.BREAD) }.sumOf { it.item.count })
        run("slot $seeker shift")
        // The battle seeker is accepted in the fuel slot as well.
        assertTrue(SollaVio.isBattleSeeker(be.getItem(0)))

        run("close", "hold empty")
        assertTrue("screen opened: Picnic Table" in run("use 0 64 -3 shift"))
        run("close", "hold bread")
        // Bread used on a seat cell seats the player instead of opening the menu.
        assertTrue(run("use -1 64 -4").none { "screen opened" in it })
        assertTrue(Host.player.vehicle is SeatEntity)
    }

    @Test
    fun `the table screen is drawn into a PNG`(@TempDir dir: Path) {
        run("give glamping_table")
        place("glamping_table", 0)
        run("hold empty", "use 0 64 -3 shift")
        val file = dir.resolve("screen.png").toFile()
        run("screenshot $file")
        val img = ImageIO.read(file)
        // More than five distinct colours shows that the screen was drawn.
        assertTrue((0 until img.width).flatMap { x -> (0 until img.height).map { img.getRGB(x, it) } }.toSet().size > 5)
    }

    @Test
    fun `the renderer draws a table model per table cell and a bench per seat, each in its own light`() {
        run("give picnic_table")
        place("picnic_table", 0)
        run("fill 1 65 -4 1 65 -4 stone") // shades the east bench from the sky
        // Each table model joins on the side where the other table cell lies. Every draw has the
        // default block light of 14, and only the shaded bench gets sky 0.
        assertEquals(listOf(
            "oak_dining_bench[facing=east,shape=single] at (0, 0, 0) light block 14 sky 15",
            "red_table_model[north=false,east=false,south=true,west=false] at (1, 0, 0) light block 14 sky 15",
            "red_table_model[north=true,east=false,south=false,west=false] at (1, 0, 1) light block 14 sky 15",
            "oak_dining_bench[facing=west,shape=single] at (2, 0, 0) light block 14 sky 0",
        ), render(-1, -4))
    }

    @Test
    fun `the renderer picks colour, wood, joins, facing and bench shape`() {
        fun names(d: List<String>) = d.map { it.substringBefore('[') }
        run("give picnic_table 1 cobblemon_picnic:variants table=x:blue_table bench=x:birch_dining_bench")
        place("picnic_table", 0)
        assertEquals(listOf("birch_dining_bench", "blue_table_model", "blue_table_model", "birch_dining_bench"), names(render(-1, -4)))
        run("give camping_picnic_table 1 cobblemon_picnic:variants table=x:purple_table bench=x:spruce_dining_bench")
        place("camping_picnic_table", 5)
        // The camping set ignores the item's variants and draws three oak benches and green
        // tables.
        assertEquals(listOf("oak_dining_bench", "oak_dining_bench", "green_table_model", "green_table_model", "oak_dining_bench"),
            names(render(4, -4)))
        run("give glamping_table")
        place("glamping_table", 10)
        val glamping = render(9, -4)
        assertEquals(listOf("yellow_table_model", "yellow_table_model"), names(glamping).filter { "table" in it })
        // Glamping benches come in pairs on each side: right then left on the east side, and left
        // then right on the west.
        assertEquals(listOf("facing=east,shape=right", "facing=east,shape=left", "facing=west,shape=left", "facing=west,shape=right"),
            glamping.filter { "bench" in it }.map { it.substringAfter('[').substringBefore(']') })
        run("fill 14 64 -4 16 64 -3 water", "give diving_picnic_table")
        place("diving_picnic_table", 15)
        assertTrue(names(render(14, -4)).filter { "table" in it }.all { it == "blue_table_model" })
        run("give picnic_table")
        place("picnic_table", 20, -3, "east")
        // Facing east, the benches face south and north, and the two table models join east–west.
        assertEquals(listOf(
            "oak_dining_bench[facing=south,shape=single] at (0, 0, 0)",
            "red_table_model[north=false,east=true,south=false,west=false] at (0, 0, 1)",
            "red_table_model[north=false,east=false,south=false,west=true] at (1, 0, 1)",
            "oak_dining_bench[facing=north,shape=single] at (0, 0, 2)",
        ), render(20, -4).map { it.substringBefore(" light") })
    }

    @Test
    fun `placed cells give off the configured light`() {
        run("give picnic_table 2")
        place("picnic_table", 0)
        assertTrue(render(-1, -4).all { "light block 14 " in it })
        // The new light level applies only to sets placed after the change, so the set is broken
        // and placed again.
        run("/cobblemonpicnicconfig set light 5", "break 0 64 -3")
        place("picnic_table", 0)
        val draws = render(-1, -4)
        assertEquals(4, draws.size)
        assertTrue(draws.all { "light block 5 " in it }, "$draws")
    }
}
