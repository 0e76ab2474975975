/*
 * Tests rerolls at picnic tables: cost and cooldown, fuel from the table slot or nearby baskets,
 * protect flags, Poké Snack seasoning, basket saving and drops, the stats command's permissions
 * and Battle Seeker trainers. Every test places a table facing north, so its origin is (-1, 64,
 * -4). It then clicks cell (0, 64, -4) with an empty hand and checks the action-bar line, block
 * entities and wild Pokémon.
 */
package com.sollavio

import com.cobblemon.mod.common.block.PokeSnackBlock
import com.cobblemon.mod.common.block.entity.PokeSnackBlockEntity
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.cobblemon.mod.common.pokemon.Pokemon
import com.cobblemon.mod.common.pokemon.Species
import com.gitlab.srcmc.rctmod.api.TrainerMob
import com.sollavio.block.PicnicBasketBlockEntity
import com.sollavio.block.PicnicTableBlockEntity
import host.Host
import net.minecraft.core.BlockPos
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.item.ItemEntity
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.minecraft.world.level.block.entity.BlockEntity
import net.minecraft.world.phys.AABB
import net.minecraft.world.phys.Vec3
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class RerollTest : HostTest() {
    /** The stats are process-wide: leave them as found for other test classes (LoadModTest reads rerolls=0). */
    private fun <T : Entity> all(c: Class<T>) = Host.level.getEntitiesOfClass(c, AABB(-300.0, -64.0, -300.0, 300.0, 320.0, 300.0))
    /**
     * Wild means not owned, so the owned eevee of the protect test is left out.
     */
    private fun wild() = all(PokemonEntity::class.java).filter { it.pokemon.isWild() }

    /** Places [name] (table cells x 0, z -4..-3; origin (-1, 64, -4)) and gives its block entity. */
    private fun table(name: String, vararg more: String): PicnicTableBlockEntity {
        run("give $name", *more, "hold $name", "tp 0.5 64 0.5 north", "place 0 63 -3")
        return Host.level.getBlockEntity(BlockPos(-1, 64, -4)) as PicnicTableBlockEntity
    }

    /**
     * An empty hand on the table cell makes a plain click, which rerolls.
     */
    private fun reroll() = run("hold empty", "use 0 64 -4")
    /**
     * Places a basket with the fill command and adds the bread straight to its entity.
     */
    private fun basket(x: Int, z: Int, bread: Int) = run("fill $x 64 $z $x 64 $z red_picnic_basket")
        .let { (Host.level.getBlockEntity(BlockPos(x, 64, z)) as PicnicBasketBlockEntity).apply { addBread(bread) } }

    @Test
    fun `a plain click rerolls for the slot's bread, once per 10 ticks`() {
        val be = table("picnic_table", "give bread 16")
        // In the opened menu, shift-clicking slot 29 moves the bread into the table's slot 0.
        run("wild pikachu 3 64 3", "wild eevee 0 64 40", "hold bread", "use 0 64 -4", "slot 29 shift", "close")
        val (near, far) = wild()
        val out = reroll()
        // The one wild Pokémon within range goes, and five come.
        assertTrue("[action bar] Rerolled: 1 despawned, 5 spawned." in out, "$out")
        assertTrue(out.any { "note_block.chime" in it }, "$out")
        // 16 bread minus the cost of 5.
        assertEquals(11, be.getItem(0).count)
        assertTrue(near.isRemoved)
        assertFalse(far.isRemoved, "outside the basic table's radius of 32")
        // The far eevee plus the five new ones.
        assertEquals(6, wild().size)
        // Clicks 1 and 9 ticks later do nothing; the one 10 ticks later rerolls again.
        val blocked = run("use 0 64 -4", "tick 7", "use 0 64 -4")
        assertTrue(blocked.none { "Rerolled" in it }, "$blocked")
        assertEquals(11, be.getItem(0).count)
        // The second pass removes the five it spawned; the far eevee still stays.
        assertTrue("[action bar] Rerolled: 5 despawned, 5 spawned." in run("use 0 64 -4"))
        assertEquals(6, be.getItem(0).count)
    }

    @Test
    fun `fuel comes from the slot first, else all at once from baskets within 5 blocks`() {
        val be = table("picnic_table").apply { setItem(0, ItemStack(Items.BREAD, 4)) }
        val a = basket(3, -3, 3)
        val b = basket(-4, -2, 1)
        val far = basket(5, -4, 64)
        fun left() = listOf(be.getItem(0).count, a.bread + b.bread, far.bread)
        // The slot's 4 and the near baskets' 4 each fall short of 5: nothing is taken from anywhere.
        val out = reroll()
        assertTrue("[action bar] Not enough bread: a reroll costs 5." in out, "$out")
        assertEquals(listOf(4, 4, 64), left())
        b.addBread(2)
        run("tick 10")
        assertTrue(reroll().any { "Rerolled" in it })
        // The baskets now hold 3 and 3, so they pay the 5 together and the slot keeps its 4; the 6
        // in the baskets drop to 1.
        assertEquals(listOf(4, 1, 64), left())
        // Both the slot and the baskets could pay: the slot does.
        be.setItem(0, ItemStack(Items.BREAD, 7))
        b.addBread(5)
        run("tick 10"); reroll()
        // The slot pays, from 7 down to 2, while the baskets keep their 1 plus 5.
        assertEquals(listOf(2, 6, 64), left())
        // A count of 0 rerolls without paying.
        be.spawnCount = 0
        run("tick 10")
        assertTrue("[action bar] Rerolled: 5 despawned, 0 spawned." in reroll())
        assertEquals(listOf(2, 6, 64), left())
    }

    @Test
    fun `each protect flag keeps only its own kind of wild Pokemon`() {
        // A count of 0 makes each reroll only despawn, so only the protected kinds survive it.
        table("glamping_table").spawnCount = 0
        // An owned eevee is never removed, whichever flag is on.
        PokemonEntity(Host.level, Pokemon(Species.getByName("eevee")!!, 5).apply { ownerUUID = Host.player.uuid }).spawnAt(Vec3(1.5, 64.0, 1.5))
        for ((flag, kept) in listOf("shiny" to "pikachu", "legendary" to "mewtwo", "mythical" to "mew", "ultrabeast" to "nihilego")) {
            run("/cobblemonpicnicconfig set protect$flag true", "wild pikachu 2 64 2 shiny", "wild mewtwo 3 64 3", "wild mew 4 64 4",
                "wild nihilego 5 64 5", "wild eevee 6 64 6")
            assertTrue(reroll().any { "Rerolled" in it })
            // Sorting puts the owned eevee first so the list compares the same way each round; the
            // wild eevee is gone.
            assertEquals(listOf("eevee owned", kept), all(PokemonEntity::class.java).map { it.pokemon.species.name + if (it.pokemon.isWild()) "" else " owned" }.sortedBy { it != "eevee owned" }, flag)
            // The tick spans the cooldown before the next round.
            run("/cobblemonpicnicconfig set protect$flag false", "tick 10")
        }
    }

    @Test
    fun `the nearest Poke Snack seasons the pass and takes a bite or goes`() {
        run("/cobblemonpicnicconfig set spawncap glamping 16")
        table("glamping_table")
        // The nearer snack at (2, 64, 2) has 8 bites taken, the farther one at (0, 64, 8) none.
        run("fill 2 64 2 2 64 2 poke_snack bites=8 Seasoning=fire", "fill 0 64 8 0 64 8 poke_snack bites=0 Seasoning=fire")
        val farther = BlockPos(0, 64, 8)
        fun fire() = wild().count { "fire" in it.pokemon.species.types }
        assertTrue("[action bar] Rerolled: 0 despawned, 16 spawned." in reroll())
        var fires = fire()
        // The nearer snack was on its last bite, so the pass removes it together with its entity.
        assertNull(Host.level.getBlockEntity(BlockPos(2, 64, 2)), "its last bite")
        assertTrue(Host.level.getBlockState(BlockPos(2, 64, 2)).isAir)
        // Only the nearest snack is used in each pass.
        assertEquals(0, Host.level.getBlockState(farther).getValue(PokeSnackBlock.BITES))
        run("tick 10")
        assertTrue("[action bar] Rerolled: 16 despawned, 16 spawned." in reroll())
        fires += fire()
        // The second pass falls to the farther snack, which takes its first bite and keeps its
        // seasoning.
        assertEquals(1, Host.level.getBlockState(farther).getValue(PokeSnackBlock.BITES))
        assertEquals("fire", (Host.level.getBlockEntity(farther) as PokeSnackBlockEntity).seasoning)
        // Fire types (charmander, growlithe) are 1 in 4 unseasoned, about 9 in 10 with the snack.
        assertTrue(fires >= 16, "$fires of 32 fire types")
    }

    @Test
    fun `a picnic basket holds bread, pays for rerolls, is saved and drops its bread`() {
        table("picnic_table", "give red_picnic_basket", "give bread 7")
        run("hold red_picnic_basket", "place 3 63 -3", "hold bread", "use 3 64 -3")
        val pos = BlockPos(3, 64, -3)
        val basket = Host.level.getBlockEntity(pos) as PicnicBasketBlockEntity
        // All 7 bread in the hand went in.
        assertEquals(7, basket.bread)
        assertTrue(Host.player.mainHandItem.isEmpty)
        assertTrue(reroll().any { "Rerolled" in it })
        // One reroll takes 5 from the basket, because the table slot is empty.
        assertEquals(2, basket.bread)
        val reg = Host.level.registryAccess()
        // A round trip through the saved tag keeps the count.
        val loaded = BlockEntity.loadStatic(pos, basket.blockState, basket.saveWithFullMetadata(reg), reg)
        assertEquals(2, (loaded as PicnicBasketBlockEntity).bread)
        run("break 3 64 -3")
        // Breaking the basket drops its remaining 2 bread.
        assertEquals(2, all(ItemEntity::class.java).filter { it.item.`is`(Items.BREAD) }.sumOf { it.item.count })
    }

    @Test
    fun `stats are shown to anyone and reset only at permission level 2`() {
        run("/cobblemonpicnicstats reset")
        table("glamping_table").spawnCount = 2
        run("wild eevee 2 64 2", "wild pikachu 3 64 3", "wild geodude 4 64 4")
        assertTrue("[action bar] Rerolled: 3 despawned, 2 spawned." in reroll())
        // Permission level 0 still sees the stats.
        val shown = run("perm 0", "/cobblemonpicnicstats")
        assertTrue("[chat] rerolls=1  withSnack=0" in shown, "$shown")
        assertTrue(shown.any { it.startsWith("[chat] despawned=3  spawned=2  shiniesSpawned=") }, "$shown")
        // At level 0 the reset gives no confirmation, and the counters stay.
        assertTrue(run("/cobblemonpicnicstats reset").none { "reset" in it && "Picnic" in it })
        assertTrue("[chat] rerolls=1  withSnack=0" in run("/cobblemonpicnicstats"))
        assertTrue("[chat] Picnic stats reset." in run("perm 2", "/cobblemonpicnicstats reset"))
        assertTrue("[chat] despawned=0  spawned=0  shiniesSpawned=0" in run("/cobblemonpicnicstats"))
    }

    @Test
    fun `a Battle Seeker on a glamping table summons a trainer near the party's best level`() {
        table("glamping_table", "give battle_seeker")
        // A shift-click opens the table menu, and the seeker moves from slot 29 to slot 0; the
        // party's best level is then 30.
        run("hold empty", "use 0 64 -4 shift", "slot 29", "slot 0", "close", "party pikachu 10", "party charmander 30")
        fun trainers() = all(TrainerMob::class.java).map { it.trainerId }
        val summoned = "[action bar] A trainer has come to battle!"
        // Best level 30, gap 8: 22..38 holds only hiker_russel (27); the others are 6, 11, 18, 40, 55, 75.
        assertTrue(summoned in reroll())
        assertEquals(listOf("hiker_russel"), trainers())
        // Gap 2: 28..32 holds none.
        run("/cobblemonpicnicconfig set trainerlevelgap 2", "tick 10")
        // With no trainer in range, the pass still rerolls as usual.
        assertTrue(reroll().let { it.any { "Rerolled" in it } && summoned !in it })
        assertEquals(1, trainers().size)
        run("/cobblemonpicnicconfig set spawnappropriatelvltrainer false", "tick 10")
        // With level matching off no range is passed, so any trainer can come.
        assertTrue(summoned in reroll())
        assertEquals(2, trainers().size)
    }
}
