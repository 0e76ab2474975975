/*
 * Checks that the picnic settings agree across four routes: the /cobblemonpicnicconfig command,
 * the JSON file cobblemon_picnic.json in the platform config folder, the Cloth Config screen and
 * the PicnicSettings setters. Values are read back through the 'get' output, the getters and the
 * file. Setters and loading clamp out-of-range numbers, the command and the screen refuse them,
 * and a file that fails to parse leaves the values unchanged.
 */
package com.sollavio

import com.google.gson.JsonParser
import com.sollavio.PicnicTier.BASIC
import com.sollavio.PicnicTier.CAMPING
import com.sollavio.PicnicTier.DIVING
import com.sollavio.PicnicTier.GLAMPING
import com.sollavio.config.PicnicSettings as S
import dev.architectury.platform.Platform
import host.Host
import me.shedaniel.clothconfig2.api.ClothConfigScreen
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.nio.file.Files

class SettingsTest : HostTest() {
    private val file = Platform.getConfigFolder().resolve("cobblemon_picnic.json")
    private fun cmd(c: String) = run("/cobblemonpicnicconfig $c")

    @Test
    fun `the file is written with the defaults, read whole by reload, rewritten by setters and reset`() {
        // The file as first written holds the defaults, and deleting it and reloading must rewrite
        // it byte for byte.
        val defaults = Files.readString(file)
        val summary = cmd("get")
        Files.delete(file)
        cmd("reload")
        assertEquals(defaults, Files.readString(file))
        // Every key here is set away from its default, and the tiers are keyed by their enum
        // names.
        val edited = """{"spawnCaps":{"BASIC":1,"CAMPING":2,"GLAMPING":3,"DIVING":4},"fuelCosts":{"BASIC":6,"CAMPING":7,"GLAMPING":8,"DIVING":9},
            "lightLevel":7,"auraBaseProbability":0.001,"auraMaxProbability":0.5,"shinyAuraEnabled":false,"deployPartyOnSit":false,
            "actionDistance":12.5,"washFriendship":20,"washRequiresTable":false,"slimeballFriendship":9,"slimeballBreakChance":0.5,
            "slimeballRequiresTable":false,"spawnAppropriateLvlTrainer":false,"trainerLevelGap":3,"protectShiny":true,
            "protectLegendary":true,"protectMythical":true,"protectUltraBeast":true,"disableSeatedAggro":false,"seatedRepelRadius":64.0}"""
        Files.writeString(file, edited)
        assertEquals(listOf("[chat] Picnic config reloaded."), cmd("reload"))
        assertTrue(cmd("get").containsAll(listOf("[chat] light=7  deployPartyOnSit=false  actionDistance=12.5",
            "[chat] glamping_table: spawnCap=3 fuelCost=8 seats=4")))
        cmd("set light 8") // the setter writes every value back, as read
        // The two are compared as parsed JSON, so only the light level may differ from the
        // hand-written text, and layout or key order does not matter.
        assertEquals(JsonParser.parseString(edited.replace("\"lightLevel\":7", "\"lightLevel\":8")), JsonParser.parseString(Files.readString(file)))
        assertEquals(listOf("[chat] Picnic config reset to defaults."), cmd("reset"))
        assertEquals(defaults, Files.readString(file))
        // Reset restores the in-memory values as well as the file.
        assertEquals(summary, cmd("get"))
    }

    @Test
    fun `the command prints, sets through each kind of branch and the dispatcher refuses bad arguments`() {
        // The summary has eleven lines showing the defaults light 14, deployPartyOnSit true and
        // actionDistance 25.0.
        assertTrue(cmd("get").let { it.size == 11 && "[chat] light=14  deployPartyOnSit=true  actionDistance=25.0" in it })
        mapOf("set light 9" to "light = 9", "set spawncap glamping 20" to "glamping_table spawnCap = 20",
            "set fuelcost diving 4" to "diving_picnic_table fuelCost = 4", "set aurabase 0.5" to "auraBaseProbability = 0.5",
            "set protectmythical true" to "protectMythical = true",
        ).forEach { (c, answer) -> assertTrue(cmd(c).single().startsWith("[chat] $answer"), c) }
        // Only the values that were set change: diving keeps spawn cap 12, glamping keeps fuel
        // cost 0 and protectShiny stays false.
        assertEquals(listOf<Any>(9, 20, 12, 4, 0, 0.5, true, false),
            listOf(S.lightLevel, S.spawnCap(GLAMPING), S.spawnCap(DIVING), S.fuelCost(DIVING), S.fuelCost(GLAMPING),
                S.auraBaseProbability, S.protectMythical, S.protectShiny))
        val before = cmd("get")
        // Each of these is out of range or of the wrong type, so Brigadier answers with an 'at
        // position' syntax error and nothing changes.
        listOf("set light 16", "set light x", "set spawncap foo 3", "set fuelcost basic -1", "set aurabase 1.5")
            .forEach { c -> assertTrue(cmd(c).single().let { it.startsWith("[chat] ") && "at position" in it }, c) }
        assertEquals(before, cmd("get"))
    }

    @Test
    fun `the config commands need permission level 2`() {
        cmd("set light 5")
        // Below level 2 the commands are hidden, so Brigadier answers as it does for an unknown
        // command.
        run("perm 1")
        for (c in listOf("get", "set light 3", "reset", "reload"))
            assertTrue(cmd(c).single().startsWith("[chat] Unknown or incomplete command"), c)
        // The refused 'set light 3' leaves the value at 5.
        assertEquals(5, S.lightLevel)
        run("perm 2")
        assertTrue(cmd("set light 3").single().startsWith("[chat] light = 3"))
    }

    @Test
    fun `the config screen starts from the current values, refuses values out of bounds and saves through the setters`() {
        cmd("set light 9"); cmd("set spawncap camping 3")
        assertEquals(listOf("screen opened: Cobblemon Picnic Settings"), run("configscreen"))
        val screen = Host.mc.screen as ClothConfigScreen
        // Entries are found by their labels and must show the values just set by command.
        assertEquals(listOf("9", "3", "true"), listOf("Light level", "Camping spawn cap", "Shiny aura enabled").map { screen.entry(it)!!.text })
        val saved = Files.readString(file)
        assertTrue(run("configscreen Light level 16", "configscreen save").last().startsWith("not saved: Light level"))
        // Light is valid again, so the entry the answer names is the aura maximum.
        assertTrue(run("configscreen Light level 4", "configscreen Aura max probability (full table) 1.5", "configscreen save").last()
            .startsWith("not saved: Aura max probability"))
        // Refused saves write nothing and apply nothing, not even the valid light 4.
        assertEquals(saved, Files.readString(file))
        assertEquals(9, S.lightLevel)
        assertEquals("saved", run("configscreen Aura max probability (full table) 0.5", "configscreen Glamping fuel cost 2",
            "configscreen Reroll keeps mythical true", "configscreen save").last())
        assertFalse(Host.mc.screen is ClothConfigScreen)
        // The saved values apply, and camping spawn cap 3, which was set by command, is kept.
        assertEquals(listOf<Any>(4, 0.5, 2, true, 3), listOf(S.lightLevel, S.auraMaxProbability, S.fuelCost(GLAMPING), S.protectMythical, S.spawnCap(CAMPING)))
        val json = JsonParser.parseString(Files.readString(file)).asJsonObject
        assertEquals(listOf(4, 2), listOf(json["lightLevel"].asInt, json["fuelCosts"].asJsonObject["GLAMPING"].asInt))
    }

    @Test
    fun `out-of-range values are clamped by the setters and on load, and a tier the file leaves out keeps its value`() {
        // Diving spawn cap is read but never set, so it works as an untouched control.
        fun values() = S.run { listOf<Any>(lightLevel, auraBaseProbability, auraMaxProbability, slimeballBreakChance, seatedRepelRadius,
            actionDistance, washFriendship, slimeballFriendship, trainerLevelGap, spawnCap(BASIC), spawnCap(CAMPING), fuelCost(CAMPING), spawnCap(DIVING)) }
        S.run { setLight(99); setAuraBaseProbability(-1.0); setAuraMaxProbability(9.0); setSlimeballBreakChance(-1.0)
            setSeatedRepelRadius(999.0); setActionDistance(-1.0); setWashFriendship(-1); setSlimeballFriendship(-1)
            setTrainerLevelGap(-1); setSpawnCap(BASIC, -1); setSpawnCap(CAMPING, 3); setFuelCost(CAMPING, -1) }
        // Light is clamped to 15, the probabilities and chances to 0..1 and the repel radius to
        // 128, while the other counts and distances are held at 0 or above; diving keeps 12.
        assertEquals(listOf<Any>(15, 0.0, 1.0, 0.0, 128.0, 0.0, 0, 0, 0, 0, 3, 0, 12), values())
        // The setter writes the clamped value to the file.
        assertEquals(15, JsonParser.parseString(Files.readString(file)).asJsonObject["lightLevel"].asInt)
        Files.writeString(file, """{"lightLevel":-1,"auraBaseProbability":9,"auraMaxProbability":-1,"slimeballBreakChance":9,
            "seatedRepelRadius":-1,"actionDistance":-1,"washFriendship":-1,"slimeballFriendship":-1,"trainerLevelGap":-1,"spawnCaps":{"BASIC":40,"DIVING":-2},"fuelCosts":{"CAMPING":-4}}""")
        cmd("reload")
        // Loading clamps the same way, and BASIC 40 is taken as it is. CAMPING is missing from
        // spawnCaps, so it keeps the 3 set above rather than going back to a default.
        assertEquals(listOf<Any>(0, 1.0, 0.0, 1.0, 0.0, 0.0, 0, 0, 0, 40, 3, 0, 0), values())
    }

    @Test
    fun `a broken file logs a warning and keeps the defaults`() {
        val summary = cmd("get")
        Files.writeString(file, """{"lightLevel": 3, "spawnCaps": [""")
        val err = ByteArrayOutputStream()
        val old = System.err
        // Standard error is captured so the logged warning can be read, and the finally block
        // restores it even if reload throws.
        System.setErr(PrintStream(err, true))
        try { cmd("reload") } finally { System.setErr(old) }
        assertTrue("WARN" in err.toString() && "Failed to read picnic config" in err.toString(), err.toString())
        // The failed reload keeps the values shown before it.
        assertEquals(summary, cmd("get"))
    }
}
