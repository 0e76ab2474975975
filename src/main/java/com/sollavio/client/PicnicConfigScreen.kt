/*
 * Builds a Cloth Config screen for the picnic settings, seeding each entry with the current value
 * read from PicnicSettings and writing the edited value back through the matching PicnicSettings
 * setter in its save consumer. Entries are grouped into six categories, and the tier category is
 * generated by looping over every PicnicTier, so adding a tier adds its rows with no change here.
 * Reset defaults come from three places: PicnicSettings constants, the tier's own spawnCap and
 * fuelCost, or booleans written inline. The screen keeps no state of its own, and each call to
 * create builds a fresh screen from the values current at that moment.
 */
package com.sollavio.client

import com.sollavio.PicnicTier
import com.sollavio.config.PicnicSettings
import me.shedaniel.clothconfig2.api.ConfigBuilder
import net.minecraft.client.gui.screens.Screen
import net.minecraft.network.chat.Component

/** Cloth Config screen for [PicnicSettings], built from its getters / setters. */
object PicnicConfigScreen {
    /**
     * Returns a new screen that goes back to parent when closed; every entry reads its starting
     * value at this call, so a screen built earlier does not pick up later changes.
     */
    fun create(parent: Screen): Screen {
        // The title and most category names are translation keys, so the visible text comes from
        // the language files, while entry labels are literal and are not translated.
        val builder =
            ConfigBuilder.create()
                .setParentScreen(parent)
                .setTitle(Component.translatable("title.cobblemon_picnic.config"))
        // One entry builder is shared by every entry in every category below.
        val e = builder.entryBuilder()

        // getOrCreateCategory adds a tab the first time a key is used; reusing a key would merge
        // entries into the existing tab.
        builder.getOrCreateCategory(Component.translatable("category.cobblemon_picnic.general")).apply {
            // The slider range 0 to 15 matches the game's block light scale, so the slider itself
            // keeps the value in range.
            addEntry(
                e.startIntSlider(Component.literal("Light level"), PicnicSettings.lightLevel, 0, 15)
                    .setDefaultValue(PicnicSettings.DEFAULT_LIGHT).setSaveConsumer { PicnicSettings.setLight(it) }.build(),
            )
            addEntry(
                e.startBooleanToggle(Component.literal("Deploy party on sit"), PicnicSettings.deployPartyOnSit)
                    .setDefaultValue(true).setSaveConsumer { PicnicSettings.setDeployPartyOnSit(it) }.build(),
            )
            // Only a lower bound is set, so any non-negative distance can be saved.
            addEntry(
                e.startDoubleField(Component.literal("Action distance (blocks)"), PicnicSettings.actionDistance)
                    .setMin(0.0).setDefaultValue(PicnicSettings.DEFAULT_ACTION_DISTANCE)
                    .setSaveConsumer { PicnicSettings.setActionDistance(it) }.build(),
            )
        }

        builder.getOrCreateCategory(Component.translatable("category.cobblemon_picnic.tiers")).apply {
            // Each tier gets a spawn cap row and a fuel cost row, in the enum's declaration order.
            for (tier in PicnicTier.entries) {
                // Turns the enum constant name into a label: an entry named LARGE becomes Large,
                // so the rows read "Large spawn cap" and "Large fuel cost".
                val name = tier.name.lowercase().replaceFirstChar { it.uppercase() }
                // The current value is the per-tier setting, but the reset default is the value
                // built into the tier, so resetting restores the tier's own number.
                addEntry(
                    e.startIntField(Component.literal("$name spawn cap"), PicnicSettings.spawnCap(tier))
                        .setMin(0).setDefaultValue(tier.spawnCap)
                        .setSaveConsumer { PicnicSettings.setSpawnCap(tier, it) }.build(),
                )
                addEntry(
                    e.startIntField(Component.literal("$name fuel cost"), PicnicSettings.fuelCost(tier))
                        .setMin(0).setDefaultValue(tier.fuelCost)
                        .setSaveConsumer { PicnicSettings.setFuelCost(tier, it) }.build(),
                )
            }
        }

        builder.getOrCreateCategory(Component.translatable("category.cobblemon_picnic.aura")).apply {
            addEntry(
                e.startBooleanToggle(Component.literal("Shiny aura enabled"), PicnicSettings.shinyAuraEnabled)
                    .setDefaultValue(true).setSaveConsumer { PicnicSettings.setShinyAuraEnabled(it) }.build(),
            )
            // Both aura probabilities are bounded to 0.0 through 1.0, but the screen does not
            // require base to be at most max.
            addEntry(
                e.startDoubleField(
                    Component.literal("Aura base probability (1 seated)"),
                    PicnicSettings.auraBaseProbability,
                ).setMin(0.0).setMax(1.0).setDefaultValue(PicnicSettings.DEFAULT_AURA_BASE)
                    .setSaveConsumer { PicnicSettings.setAuraBaseProbability(it) }.build(),
            )
            addEntry(
                e.startDoubleField(
                    Component.literal("Aura max probability (full table)"),
                    PicnicSettings.auraMaxProbability,
                ).setMin(0.0).setMax(1.0).setDefaultValue(PicnicSettings.DEFAULT_AURA_MAX)
                    .setSaveConsumer { PicnicSettings.setAuraMaxProbability(it) }.build(),
            )
        }

        builder.getOrCreateCategory(Component.translatable("category.cobblemon_picnic.interactions")).apply {
            addEntry(
                e.startIntField(Component.literal("Wash friendship"), PicnicSettings.washFriendship)
                    .setMin(0).setDefaultValue(PicnicSettings.DEFAULT_WASH_FRIENDSHIP).setSaveConsumer { PicnicSettings.setWashFriendship(it) }.build(),
            )
            addEntry(
                e.startBooleanToggle(Component.literal("Wash requires table"), PicnicSettings.washRequiresTable)
                    .setDefaultValue(true).setSaveConsumer { PicnicSettings.setWashRequiresTable(it) }.build(),
            )
            addEntry(
                e.startIntField(Component.literal("Slime ball friendship"), PicnicSettings.slimeballFriendship)
                    .setMin(0).setDefaultValue(PicnicSettings.DEFAULT_SLIMEBALL_FRIENDSHIP).setSaveConsumer { PicnicSettings.setSlimeballFriendship(it) }.build(),
            )
            // The break chance is bounded to 0.0 through 1.0, the same range as the aura
            // probabilities.
            addEntry(
                e.startDoubleField(Component.literal("Slime ball break chance"), PicnicSettings.slimeballBreakChance)
                    .setMin(0.0).setMax(1.0).setDefaultValue(PicnicSettings.DEFAULT_SLIMEBALL_BREAK_CHANCE)
                    .setSaveConsumer { PicnicSettings.setSlimeballBreakChance(it) }.build(),
            )
            addEntry(
                e.startBooleanToggle(Component.literal("Slime ball requires table"), PicnicSettings.slimeballRequiresTable)
                    .setDefaultValue(true).setSaveConsumer { PicnicSettings.setSlimeballRequiresTable(it) }.build(),
            )
        }

        builder.getOrCreateCategory(Component.translatable("category.cobblemon_picnic.battle")).apply {
            addEntry(
                e.startBooleanToggle(Component.literal("Match trainer level to party"), PicnicSettings.spawnAppropriateLvlTrainer)
                    .setDefaultValue(true).setSaveConsumer { PicnicSettings.setSpawnAppropriateLvlTrainer(it) }.build(),
            )
            // The gap has a minimum of 0 and no maximum.
            addEntry(
                e.startIntField(Component.literal("Trainer level gap"), PicnicSettings.trainerLevelGap)
                    .setMin(0).setDefaultValue(PicnicSettings.DEFAULT_TRAINER_LEVEL_GAP).setSaveConsumer { PicnicSettings.setTrainerLevelGap(it) }.build(),
            )
        }

        // This category name is literal text rather than a translation key, so it shows as written
        // in every language.
        builder.getOrCreateCategory(Component.literal("Protection & seating")).apply {
            // The four reroll toggles default to false, unlike the other toggles, which default to
            // true.
            addEntry(
                e.startBooleanToggle(Component.literal("Reroll keeps shiny"), PicnicSettings.protectShiny)
                    .setDefaultValue(false).setSaveConsumer { PicnicSettings.setProtectShiny(it) }.build(),
            )
            addEntry(
                e.startBooleanToggle(Component.literal("Reroll keeps legendary"), PicnicSettings.protectLegendary)
                    .setDefaultValue(false).setSaveConsumer { PicnicSettings.setProtectLegendary(it) }.build(),
            )
            addEntry(
                e.startBooleanToggle(Component.literal("Reroll keeps mythical"), PicnicSettings.protectMythical)
                    .setDefaultValue(false).setSaveConsumer { PicnicSettings.setProtectMythical(it) }.build(),
            )
            addEntry(
                e.startBooleanToggle(Component.literal("Reroll keeps ultra beast"), PicnicSettings.protectUltraBeast)
                    .setDefaultValue(false).setSaveConsumer { PicnicSettings.setProtectUltraBeast(it) }.build(),
            )
            addEntry(
                e.startBooleanToggle(Component.literal("Mobs flee the table when seated"), PicnicSettings.disableSeatedAggro)
                    .setDefaultValue(true).setSaveConsumer { PicnicSettings.setDisableSeatedAggro(it) }.build(),
            )
            // The repel radius is the only distance here with an upper bound, at 128 blocks.
            addEntry(
                e.startDoubleField(Component.literal("Seated mob-repel radius (blocks)"), PicnicSettings.seatedRepelRadius)
                    .setMin(0.0).setMax(128.0).setDefaultValue(PicnicSettings.DEFAULT_REPEL_RADIUS)
                    .setSaveConsumer { PicnicSettings.setSeatedRepelRadius(it) }.build(),
            )
        }

        // The save consumers registered above run only when the player saves from this screen, not
        // when the entries are edited.
        return builder.build()
    }
}
