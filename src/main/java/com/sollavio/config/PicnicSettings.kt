/*
 * Holds the picnic feature's tunable values in one process-wide object, with per-tier spawn caps
 * and fuel costs kept as override maps that fall back to each PicnicTier's built-in numbers.
 * Callers read the public properties and the query methods. Every change goes through a setter
 * that clamps the value and then rewrites the whole JSON file. load seeds the tier maps, then
 * overlays the file, or writes a fresh file when none exists. Reads and writes share the private
 * Snapshot shape, so a new setting needs a property, a setter, a default, a Snapshot field and
 * lines in applySnapshot, save and resetToDefaults.
 */
package com.sollavio.config

import com.sollavio.SollaVio
import com.sollavio.PicnicTier
import com.google.gson.GsonBuilder
import dev.architectury.platform.Platform
import java.nio.file.Files
import java.nio.file.Path

object PicnicSettings {
    /**
     * Per-tier overrides. A tier with no entry falls back to its own spawnCap or fuelCost through
     * spawnCap() and fuelCost(). load and resetToDefaults fill every tier, and the setters and
     * applySnapshot store values clamped to at least 0.
     */
    private val spawnCaps = HashMap<PicnicTier, Int>()
    private val fuelCosts = HashMap<PicnicTier, Int>()

    /**
     * The scalar settings below have private setters, so they change only through the set*
     * methods, applySnapshot and resetToDefaults. The first two of these paths clamp numeric
     * values to their ranges.
     */
    var lightLevel = DEFAULT_LIGHT
        private set

    var auraBaseProbability = DEFAULT_AURA_BASE
        private set

    var auraMaxProbability = DEFAULT_AURA_MAX
        private set

    var shinyAuraEnabled = true
        private set

    var deployPartyOnSit = true
        private set

    var actionDistance = DEFAULT_ACTION_DISTANCE
        private set

    var washFriendship = DEFAULT_WASH_FRIENDSHIP
        private set

    var washRequiresTable = true
        private set

    var slimeballFriendship = DEFAULT_SLIMEBALL_FRIENDSHIP
        private set

    var slimeballBreakChance = DEFAULT_SLIMEBALL_BREAK_CHANCE
        private set

    var slimeballRequiresTable = true
        private set

    var spawnAppropriateLvlTrainer = true
        private set

    var trainerLevelGap = DEFAULT_TRAINER_LEVEL_GAP
        private set

    var protectShiny = false
        private set

    var protectLegendary = false
        private set

    var protectMythical = false
        private set

    var protectUltraBeast = false
        private set

    var disableSeatedAggro = true
        private set

    var seatedRepelRadius = DEFAULT_REPEL_RADIUS
        private set

    /**
     * Computed once, when the object initialises, from the largest seat count among the tiers;
     * maxOf throws if the enum has no entries. auraCurve and summary both treat it as the seat
     * count at which the aura reaches its maximum.
     */
    val maxAuraSeats: Int = PicnicTier.entries.maxOf { it.seats }

    /**
     * resetToDefaults and the Snapshot constructor defaults share these constants, so a key
     * missing from the JSON file takes the same value a reset would give.
     */
    const val DEFAULT_LIGHT = 14
    const val DEFAULT_AURA_BASE = 0.0025   // 1-seat picnic
    const val DEFAULT_AURA_MAX = 0.01      // at maxAuraSeats
    private const val DEFAULT_SHINY_AURA_ENABLED = true
    private const val DEFAULT_DEPLOY_ON_SIT = true
    const val DEFAULT_ACTION_DISTANCE = 25.0
    const val DEFAULT_WASH_FRIENDSHIP = 50
    private const val DEFAULT_WASH_REQUIRES_TABLE = true
    const val DEFAULT_SLIMEBALL_FRIENDSHIP = 5
    const val DEFAULT_SLIMEBALL_BREAK_CHANCE = 0.25
    private const val DEFAULT_SLIMEBALL_REQUIRES_TABLE = true
    private const val DEFAULT_APPROPRIATE_TRAINER = true
    const val DEFAULT_TRAINER_LEVEL_GAP = 8
    const val DEFAULT_REPEL_RADIUS = 30.0

    /**
     * Looks up the override first. The ?: fallback only matters before load or a reset has seeded
     * the map.
     */
    fun spawnCap(tier: PicnicTier): Int = spawnCaps[tier] ?: tier.spawnCap
    fun fuelCost(tier: PicnicTier): Int = fuelCosts[tier] ?: tier.fuelCost

    /** Aura probability for a picnic with [seated] pokémon sitting at it. Curve is linear
     *  from [auraBaseProbability] at 1 seat to [auraMaxProbability] at [maxAuraSeats]. */
    fun auraCurve(seated: Int): Double {
        // With no one seated there is no aura at all, rather than the base probability.
        if (seated <= 0) return 0.0
        val maxSeats = maxAuraSeats.coerceAtLeast(1)
        // Seat counts above the largest tier clamp to it, so 10 seated at a 4-seat maximum gives
        // the full auraMaxProbability.
        val s = seated.coerceIn(1, maxSeats)
        // With a single-seat maximum there is no range to interpolate, and maxSeats - 1 would
        // divide by zero, so the max value is returned directly.
        if (maxSeats <= 1) return auraMaxProbability
        // With the defaults and a 4-seat maximum, 3 seated gives 0.0025 + (0.01 - 0.0025) * 2 / 3
        // = 0.0075. Nothing keeps base below max, so a base set higher than max makes the curve
        // fall as seats fill.
        return auraBaseProbability + (auraMaxProbability - auraBaseProbability) * (s - 1) / (maxSeats - 1)
    }

    /**
     * Clamped to at least 0, as are the values read from disk in applySnapshot.
     */
    fun setSpawnCap(tier: PicnicTier, value: Int) { spawnCaps[tier] = value.coerceAtLeast(0); save() }
    /**
     * Each setter saves straight after assigning, so a change persists at once. A failed write is
     * only logged, and the in-memory value stays changed.
     */
    fun setFuelCost(tier: PicnicTier, value: Int) { fuelCosts[tier] = value.coerceAtLeast(0); save() }
    /**
     * Light is clamped to 0..15, so 20 becomes 15 and -3 becomes 0.
     */
    fun setLight(value: Int) { lightLevel = value.coerceIn(0, 15); save() }
    fun setAuraBaseProbability(value: Double) { auraBaseProbability = value.coerceIn(0.0, 1.0); save() }
    fun setAuraMaxProbability(value: Double) { auraMaxProbability = value.coerceIn(0.0, 1.0); save() }
    fun setShinyAuraEnabled(value: Boolean) { shinyAuraEnabled = value; save() }
    fun setDeployPartyOnSit(value: Boolean) { deployPartyOnSit = value; save() }
    fun setActionDistance(value: Double) { actionDistance = value.coerceAtLeast(0.0); save() }
    fun setWashFriendship(value: Int) { washFriendship = value.coerceAtLeast(0); save() }
    fun setWashRequiresTable(value: Boolean) { washRequiresTable = value; save() }
    fun setSlimeballFriendship(value: Int) { slimeballFriendship = value.coerceAtLeast(0); save() }
    fun setSlimeballBreakChance(value: Double) { slimeballBreakChance = value.coerceIn(0.0, 1.0); save() }
    fun setSlimeballRequiresTable(value: Boolean) { slimeballRequiresTable = value; save() }
    fun setSpawnAppropriateLvlTrainer(value: Boolean) { spawnAppropriateLvlTrainer = value; save() }
    fun setTrainerLevelGap(value: Int) { trainerLevelGap = value.coerceAtLeast(0); save() }
    fun setProtectShiny(value: Boolean) { protectShiny = value; save() }
    fun setProtectLegendary(value: Boolean) { protectLegendary = value; save() }
    fun setProtectMythical(value: Boolean) { protectMythical = value; save() }
    fun setProtectUltraBeast(value: Boolean) { protectUltraBeast = value; save() }
    fun setDisableSeatedAggro(value: Boolean) { disableSeatedAggro = value; save() }
    /**
     * The radius is capped at 128.0 here and in applySnapshot, so a request of 200.0 is stored and
     * saved as 128.0.
     */
    fun setSeatedRepelRadius(value: Double) { seatedRepelRadius = value.coerceIn(0.0, 128.0); save() }

    /** Restore every setting (and every per-tier cap/fuel) to its built-in default. */
    fun resetToDefaults() {
        // The maps are cleared and then refilled with each tier's built-in values. This drops any
        // override and leaves every tier explicitly seeded.
        spawnCaps.clear()
        fuelCosts.clear()
        for (tier in PicnicTier.entries) {
            spawnCaps[tier] = tier.spawnCap
            fuelCosts[tier] = tier.fuelCost
        }
        lightLevel = DEFAULT_LIGHT
        auraBaseProbability = DEFAULT_AURA_BASE
        auraMaxProbability = DEFAULT_AURA_MAX
        shinyAuraEnabled = DEFAULT_SHINY_AURA_ENABLED
        deployPartyOnSit = DEFAULT_DEPLOY_ON_SIT
        actionDistance = DEFAULT_ACTION_DISTANCE
        washFriendship = DEFAULT_WASH_FRIENDSHIP
        washRequiresTable = DEFAULT_WASH_REQUIRES_TABLE
        slimeballFriendship = DEFAULT_SLIMEBALL_FRIENDSHIP
        slimeballBreakChance = DEFAULT_SLIMEBALL_BREAK_CHANCE
        slimeballRequiresTable = DEFAULT_SLIMEBALL_REQUIRES_TABLE
        spawnAppropriateLvlTrainer = DEFAULT_APPROPRIATE_TRAINER
        trainerLevelGap = DEFAULT_TRAINER_LEVEL_GAP
        protectShiny = false
        protectLegendary = false
        protectMythical = false
        protectUltraBeast = false
        disableSeatedAggro = true
        seatedRepelRadius = DEFAULT_REPEL_RADIUS
        // A single save writes all the reset values together, instead of one write per setter.
        save()
    }

    /** Human-readable lines describing the current settings. */
    fun summary(): List<String> = buildList {
        add("light=$lightLevel  deployPartyOnSit=$deployPartyOnSit  actionDistance=$actionDistance")
        // pct turns the probabilities into percentages, so the default base shows as 0.250%.
        add("shinyAura=$shinyAuraEnabled  auraBase=${pct(auraBaseProbability)}  auraMax=${pct(auraMaxProbability)}  (full at $maxAuraSeats seats)")
        add("washFriendship=$washFriendship  washRequiresTable=$washRequiresTable")
        add("slimeballFriendship=$slimeballFriendship  slimeballBreakChance=$slimeballBreakChance  slimeballRequiresTable=$slimeballRequiresTable")
        add("spawnAppropriateLvlTrainer=$spawnAppropriateLvlTrainer  trainerLevelGap=$trainerLevelGap")
        add("protect (reroll keeps): shiny=$protectShiny legendary=$protectLegendary mythical=$protectMythical ultraBeast=$protectUltraBeast")
        add("disableSeatedAggro=$disableSeatedAggro  seatedRepelRadius=$seatedRepelRadius")
        // Tier lines read through spawnCap and fuelCost, so they show the effective value, whether
        // override or built-in.
        for (tier in PicnicTier.entries) {
            add("${tier.blockId}: spawnCap=${spawnCap(tier)} fuelCost=${fuelCost(tier)} seats=${tier.seats}")
        }
    }

    /**
     * String.format uses the default locale, so the decimal separator may be a comma on some
     * systems.
     */
    private fun pct(p: Double): String = "%.3f".format(p * 100) + "%"

    private val gson = GsonBuilder().setPrettyPrinting().create()
    /**
     * Lazy, so the config folder is resolved on the first load or save rather than when the object
     * initialises.
     */
    private val path: Path by lazy { Platform.getConfigFolder().resolve("cobblemon_picnic.json") }

    /** Seat the per-tier defaults, then overlay values from disk if the config file exists. */
    fun load() {
        // putIfAbsent seeds only missing tiers, so a repeat load keeps the values already in
        // memory for tiers the file does not mention.
        for (tier in PicnicTier.entries) {
            spawnCaps.putIfAbsent(tier, tier.spawnCap)
            fuelCosts.putIfAbsent(tier, tier.fuelCost)
        }
        try {
            if (Files.exists(path)) {
                // Gson returns null for an empty file. The elvis return then keeps the seeded
                // values and writes nothing.
                val snap = gson.fromJson(Files.readString(path), Snapshot::class.java) ?: return
                applySnapshot(snap)
            } else {
                // A missing file is created from the current values, which are the defaults on a
                // first start.
                save() // write defaults
            }
        } catch (e: Exception) {
            // Malformed JSON or an I/O error is logged, the values already in memory are kept, and
            // the file is not rewritten here.
            SollaVio.LOGGER.warn("Failed to read picnic config; using defaults", e)
        }
    }

    private fun applySnapshot(snap: Snapshot) {
        for (tier in PicnicTier.entries) {
            // Tiers are matched by enum name. Names in the file with no matching tier are ignored,
            // and tiers missing from the file keep their current value. Values are clamped at 0,
            // as the setters do.
            snap.spawnCaps[tier.name]?.let { spawnCaps[tier] = it.coerceAtLeast(0) }
            snap.fuelCosts[tier.name]?.let { fuelCosts[tier] = it.coerceAtLeast(0) }
        }
        // Keys absent from the JSON keep the Kotlin defaults. A data class whose parameters all
        // have defaults gets a no-argument constructor, and Gson builds the Snapshot through it.
        // The same ranges as the setters are then applied.
        lightLevel = snap.lightLevel.coerceIn(0, 15)
        auraBaseProbability = snap.auraBaseProbability.coerceIn(0.0, 1.0)
        auraMaxProbability = snap.auraMaxProbability.coerceIn(0.0, 1.0)
        shinyAuraEnabled = snap.shinyAuraEnabled
        deployPartyOnSit = snap.deployPartyOnSit
        actionDistance = snap.actionDistance.coerceAtLeast(0.0)
        washFriendship = snap.washFriendship.coerceAtLeast(0)
        washRequiresTable = snap.washRequiresTable
        slimeballFriendship = snap.slimeballFriendship.coerceAtLeast(0)
        slimeballBreakChance = snap.slimeballBreakChance.coerceIn(0.0, 1.0)
        slimeballRequiresTable = snap.slimeballRequiresTable
        spawnAppropriateLvlTrainer = snap.spawnAppropriateLvlTrainer
        trainerLevelGap = snap.trainerLevelGap.coerceAtLeast(0)
        protectShiny = snap.protectShiny
        protectLegendary = snap.protectLegendary
        protectMythical = snap.protectMythical
        protectUltraBeast = snap.protectUltraBeast
        disableSeatedAggro = snap.disableSeatedAggro
        seatedRepelRadius = snap.seatedRepelRadius.coerceIn(0.0, 128.0)
    }

    /**
     * Writes the whole set of settings each time, never a partial update.
     */
    private fun save() {
        try {
            // Tier maps are keyed by enum name and built through spawnCap and fuelCost, so every
            // tier is written with its effective value even when it has no override.
            val snap = Snapshot(
                spawnCaps = PicnicTier.entries.associate { it.name to spawnCap(it) },
                fuelCosts = PicnicTier.entries.associate { it.name to fuelCost(it) },
                lightLevel = lightLevel,
                auraBaseProbability = auraBaseProbability,
                auraMaxProbability = auraMaxProbability,
                shinyAuraEnabled = shinyAuraEnabled,
                deployPartyOnSit = deployPartyOnSit,
                actionDistance = actionDistance,
                washFriendship = washFriendship,
                washRequiresTable = washRequiresTable,
                slimeballFriendship = slimeballFriendship,
                slimeballBreakChance = slimeballBreakChance,
                slimeballRequiresTable = slimeballRequiresTable,
                spawnAppropriateLvlTrainer = spawnAppropriateLvlTrainer,
                trainerLevelGap = trainerLevelGap,
                protectShiny = protectShiny,
                protectLegendary = protectLegendary,
                protectMythical = protectMythical,
                protectUltraBeast = protectUltraBeast,
                disableSeatedAggro = disableSeatedAggro,
                seatedRepelRadius = seatedRepelRadius,
            )
            // Creates the config folder if it is absent, so the first write does not fail on a
            // missing directory.
            Files.createDirectories(path.parent)
            Files.writeString(path, gson.toJson(snap))
        } catch (e: Exception) {
            SollaVio.LOGGER.warn("Failed to write picnic config", e)
        }
    }

    /** Gson round-trip shape — tier values keyed by enum name, plus scalars. */
    private data class Snapshot(
        val spawnCaps: Map<String, Int> = emptyMap(),
        val fuelCosts: Map<String, Int> = emptyMap(),
        val lightLevel: Int = DEFAULT_LIGHT,
        val auraBaseProbability: Double = DEFAULT_AURA_BASE,
        val auraMaxProbability: Double = DEFAULT_AURA_MAX,
        val shinyAuraEnabled: Boolean = DEFAULT_SHINY_AURA_ENABLED,
        val deployPartyOnSit: Boolean = DEFAULT_DEPLOY_ON_SIT,
        val actionDistance: Double = DEFAULT_ACTION_DISTANCE,
        val washFriendship: Int = DEFAULT_WASH_FRIENDSHIP,
        val washRequiresTable: Boolean = DEFAULT_WASH_REQUIRES_TABLE,
        val slimeballFriendship: Int = DEFAULT_SLIMEBALL_FRIENDSHIP,
        val slimeballBreakChance: Double = DEFAULT_SLIMEBALL_BREAK_CHANCE,
        val slimeballRequiresTable: Boolean = DEFAULT_SLIMEBALL_REQUIRES_TABLE,
        val spawnAppropriateLvlTrainer: Boolean = DEFAULT_APPROPRIATE_TRAINER,
        val trainerLevelGap: Int = DEFAULT_TRAINER_LEVEL_GAP,
        val protectShiny: Boolean = false,
        val protectLegendary: Boolean = false,
        val protectMythical: Boolean = false,
        val protectUltraBeast: Boolean = false,
        val disableSeatedAggro: Boolean = true,
        val seatedRepelRadius: Double = DEFAULT_REPEL_RADIUS,
    )
}
