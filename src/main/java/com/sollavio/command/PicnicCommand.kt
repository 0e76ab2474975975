/*
 * Builds and registers two Brigadier command trees on the server dispatcher. The first is a config
 * tree limited to gamemasters: it prints, reloads, resets and edits PicnicSettings. The second is
 * a stats tree that anyone can read. Every "set" leaf parses one typed argument, and Brigadier
 * checks its bounds before the executes block runs. The leaf then hands the value to one
 * PicnicSettings setter and echoes the new value back. Each tree is fully assembled before
 * dispatcher.register, because register builds the node from the builder at that moment and
 * ignores children added afterwards.
 */
package com.sollavio.command

import com.sollavio.PicnicTier
import com.sollavio.config.PicnicSettings
import com.sollavio.stats.PicnicStats
import com.mojang.brigadier.CommandDispatcher
import com.mojang.brigadier.arguments.BoolArgumentType
import com.mojang.brigadier.arguments.DoubleArgumentType
import com.mojang.brigadier.arguments.IntegerArgumentType
import net.minecraft.commands.CommandSourceStack
import net.minecraft.commands.Commands
import net.minecraft.network.chat.Component

object PicnicCommand {

    fun register(dispatcher: CommandDispatcher<CommandSourceStack>) {
        // This requirement sits on the root, so every child below it (get, reload, reset, set) is
        // hidden from and rejected for sources below permission level 2.
        val root = Commands.literal("cobblemonpicnicconfig")
            .requires { it.hasPermission(Commands.LEVEL_GAMEMASTERS) }

        // Each line from PicnicSettings.summary() goes out as its own chat message. Broadcast is
        // false, so a read-only query is not echoed to other operators.
        root.then(Commands.literal("get")
            .executes { ctx ->
                PicnicSettings.summary().forEach { line ->
                    ctx.source.sendSuccess({ Component.literal(line) }, false)
                }
                // Returning 1 reports one success to Brigadier, which a command block or /execute
                // can read as the result.
                1
            })

        root.then(Commands.literal("reload")
            .executes { ctx ->
                PicnicSettings.load()
                // The reply is built lazily through the supplier. Broadcast is true, so other
                // operators see that the config was changed.
                ctx.source.sendSuccess({ Component.literal("Picnic config reloaded.") }, true)
                1
            })

        root.then(Commands.literal("reset")
            .executes { ctx ->
                PicnicSettings.resetToDefaults()
                ctx.source.sendSuccess({ Component.literal("Picnic config reset to defaults.") }, true)
                1
            })

        // This builder collects every setting subcommand and is attached to the root only at the
        // end, after all children are added.
        val set = Commands.literal("set")

        // set spawncap <tier> <value>
        val spawncap = Commands.literal("spawncap")
        // One literal is generated per PicnicTier entry, using the lowercased enum name, so a tier
        // named FOO becomes "set spawncap foo <value>". A new tier gets its subcommand with no
        // change here, and each lambda captures its own tier.
        for (tier in PicnicTier.entries) {
            spawncap.then(Commands.literal(tier.name.lowercase())
                .then(Commands.argument("value", IntegerArgumentType.integer(0))
                    .executes { ctx ->
                        val v = IntegerArgumentType.getInteger(ctx, "value")
                        // integer(0) rejects negatives at parse time but sets no upper bound, so
                        // any value up to Int.MAX_VALUE reaches the setter.
                        PicnicSettings.setSpawnCap(tier, v)
                        // The reply names the tier by its blockId, not by the lowercased literal
                        // the admin typed.
                        ctx.source.sendSuccess({ Component.literal("${tier.blockId} spawnCap = $v") }, true)
                        1
                    }))
        }
        set.then(spawncap)

        // set fuelcost <tier> <value>
        val fuelcost = Commands.literal("fuelcost")
        // This is the same per-tier generation as spawncap, with the same non-negative, unbounded
        // integer.
        for (tier in PicnicTier.entries) {
            fuelcost.then(Commands.literal(tier.name.lowercase())
                .then(Commands.argument("value", IntegerArgumentType.integer(0))
                    .executes { ctx ->
                        val v = IntegerArgumentType.getInteger(ctx, "value")
                        PicnicSettings.setFuelCost(tier, v)
                        ctx.source.sendSuccess({ Component.literal("${tier.blockId} fuelCost = $v") }, true)
                        1
                    }))
        }
        set.then(fuelcost)

        // set light <value>
        set.then(Commands.literal("light")
            .then(Commands.argument("value", IntegerArgumentType.integer(0, 15))
                .executes { ctx ->
                    val v = IntegerArgumentType.getInteger(ctx, "value")
                    // The 0 to 15 bound matches the block light range. The reply warns that tables
                    // already placed keep their old light until they are re-placed or get a block
                    // update.
                    PicnicSettings.setLight(v)
                    ctx.source.sendSuccess({ Component.literal("light = $v (re-place tables or trigger a block update to relight)") }, true)
                    1
                }))

        // set aurabase <value>
        set.then(Commands.literal("aurabase")
            .then(Commands.argument("value", DoubleArgumentType.doubleArg(0.0, 1.0))
                .executes { ctx ->
                    val v = DoubleArgumentType.getDouble(ctx, "value")
                    // Base and max probabilities are each limited to 0.0 to 1.0 on their own, with
                    // no comparison between the two in this command.
                    PicnicSettings.setAuraBaseProbability(v)
                    ctx.source.sendSuccess({ Component.literal("auraBaseProbability = $v") }, true)
                    1
                }))

        // set auramax <value>
        set.then(Commands.literal("auramax")
            .then(Commands.argument("value", DoubleArgumentType.doubleArg(0.0, 1.0))
                .executes { ctx ->
                    val v = DoubleArgumentType.getDouble(ctx, "value")
                    PicnicSettings.setAuraMaxProbability(v)
                    ctx.source.sendSuccess({ Component.literal("auraMaxProbability = $v") }, true)
                    1
                }))

        // set shinyaura <true|false>
        set.then(Commands.literal("shinyaura")
            .then(Commands.argument("value", BoolArgumentType.bool())
                .executes { ctx ->
                    val v = BoolArgumentType.getBool(ctx, "value")
                    // Booleans are parsed by BoolArgumentType, which accepts only true or false.
                    PicnicSettings.setShinyAuraEnabled(v)
                    ctx.source.sendSuccess({ Component.literal("shinyAuraEnabled = $v") }, true)
                    1
                }))

        // set deployonsit <true|false>
        set.then(Commands.literal("deployonsit")
            .then(Commands.argument("value", BoolArgumentType.bool())
                .executes { ctx ->
                    val v = BoolArgumentType.getBool(ctx, "value")
                    PicnicSettings.setDeployPartyOnSit(v)
                    ctx.source.sendSuccess({ Component.literal("deployPartyOnSit = $v") }, true)
                    1
                }))

        // set actiondistance <value>
        set.then(Commands.literal("actiondistance")
            .then(Commands.argument("value", DoubleArgumentType.doubleArg(0.0))
                .executes { ctx ->
                    val v = DoubleArgumentType.getDouble(ctx, "value")
                    // Action distance must be at least 0.0 and has no upper bound.
                    PicnicSettings.setActionDistance(v)
                    ctx.source.sendSuccess({ Component.literal("actionDistance = $v") }, true)
                    1
                }))

        // set washfriendship <value>
        set.then(Commands.literal("washfriendship")
            .then(Commands.argument("value", IntegerArgumentType.integer(0))
                .executes { ctx ->
                    val v = IntegerArgumentType.getInteger(ctx, "value")
                    // Friendship amounts are non-negative integers with no upper bound.
                    PicnicSettings.setWashFriendship(v)
                    ctx.source.sendSuccess({ Component.literal("washFriendship = $v") }, true)
                    1
                }))

        // set washrequirestable <true|false>
        set.then(Commands.literal("washrequirestable")
            .then(Commands.argument("value", BoolArgumentType.bool())
                .executes { ctx ->
                    val v = BoolArgumentType.getBool(ctx, "value")
                    PicnicSettings.setWashRequiresTable(v)
                    ctx.source.sendSuccess({ Component.literal("washRequiresTable = $v") }, true)
                    1
                }))

        // set slimeballfriendship <value>
        set.then(Commands.literal("slimeballfriendship")
            .then(Commands.argument("value", IntegerArgumentType.integer(0))
                .executes { ctx ->
                    val v = IntegerArgumentType.getInteger(ctx, "value")
                    PicnicSettings.setSlimeballFriendship(v)
                    ctx.source.sendSuccess({ Component.literal("slimeballFriendship = $v") }, true)
                    1
                }))

        // set slimeballbreakchance <value>
        set.then(Commands.literal("slimeballbreakchance")
            .then(Commands.argument("value", DoubleArgumentType.doubleArg(0.0, 1.0))
                .executes { ctx ->
                    val v = DoubleArgumentType.getDouble(ctx, "value")
                    // The break chance is treated as a probability and is limited to 0.0 to 1.0.
                    PicnicSettings.setSlimeballBreakChance(v)
                    ctx.source.sendSuccess({ Component.literal("slimeballBreakChance = $v") }, true)
                    1
                }))

        // set slimeballrequirestable <true|false>
        set.then(Commands.literal("slimeballrequirestable")
            .then(Commands.argument("value", BoolArgumentType.bool())
                .executes { ctx ->
                    val v = BoolArgumentType.getBool(ctx, "value")
                    PicnicSettings.setSlimeballRequiresTable(v)
                    ctx.source.sendSuccess({ Component.literal("slimeballRequiresTable = $v") }, true)
                    1
                }))

        // set spawnappropriatelvltrainer <true|false>
        set.then(Commands.literal("spawnappropriatelvltrainer")
            .then(Commands.argument("value", BoolArgumentType.bool())
                .executes { ctx ->
                    val v = BoolArgumentType.getBool(ctx, "value")
                    PicnicSettings.setSpawnAppropriateLvlTrainer(v)
                    ctx.source.sendSuccess({ Component.literal("spawnAppropriateLvlTrainer = $v") }, true)
                    1
                }))

        // set trainerlevelgap <value>
        set.then(Commands.literal("trainerlevelgap")
            .then(Commands.argument("value", IntegerArgumentType.integer(0))
                .executes { ctx ->
                    val v = IntegerArgumentType.getInteger(ctx, "value")
                    // The level gap is a non-negative integer, so 0 is accepted.
                    PicnicSettings.setTrainerLevelGap(v)
                    ctx.source.sendSuccess({ Component.literal("trainerLevelGap = $v") }, true)
                    1
                }))

        // set protect<category> / disableseatedaggro <true|false>
        listOf(
            Triple("protectshiny", "protectShiny", PicnicSettings::setProtectShiny),
            Triple("protectlegendary", "protectLegendary", PicnicSettings::setProtectLegendary),
            Triple("protectmythical", "protectMythical", PicnicSettings::setProtectMythical),
            Triple("protectultrabeast", "protectUltraBeast", PicnicSettings::setProtectUltraBeast),
            Triple("disableseatedaggro", "disableSeatedAggro", PicnicSettings::setDisableSeatedAggro),
        ).forEach { (name, label, apply) ->
            set.then(Commands.literal(name)
                .then(Commands.argument("value", BoolArgumentType.bool())
                    .executes { ctx ->
                        val v = BoolArgumentType.getBool(ctx, "value")
                        // One table drives five boolean subcommands. The first element is the
                        // literal the admin types, the second appears only in the reply, and the
                        // third is the setter reference called here. For example, "set
                        // protectultrabeast true" calls setProtectUltraBeast(true) and replies
                        // "protectUltraBeast = true". A new boolean setting only needs another
                        // Triple in the list.
                        apply(v)
                        ctx.source.sendSuccess({ Component.literal("$label = $v") }, true)
                        1
                    }))
        }

        // set seatedrepelradius <value>
        set.then(Commands.literal("seatedrepelradius")
            .then(Commands.argument("value", DoubleArgumentType.doubleArg(0.0, 128.0))
                .executes { ctx ->
                    val v = DoubleArgumentType.getDouble(ctx, "value")
                    // The repel radius is limited to 0.0 to 128.0 blocks before the setter sees
                    // it.
                    PicnicSettings.setSeatedRepelRadius(v)
                    ctx.source.sendSuccess({ Component.literal("seatedRepelRadius = $v") }, true)
                    1
                }))

        // "set" is attached only now, after every setting child has been added.
        root.then(set)
        // The config tree is registered as one root, and the stats tree below is a separate root.
        dispatcher.register(root)

        // Picnic stats — open to anyone (no permission level); reset needs permission level 2.
        val stats = Commands.literal("cobblemonpicnicstats")
        // The stats root has no requires clause, so any command source can run it. It prints a
        // header line and then each summary line, without broadcasting.
        stats.executes { ctx ->
            ctx.source.sendSuccess({ Component.literal("--- Picnic stats ---") }, false)
            PicnicStats.summary().forEach { line ->
                ctx.source.sendSuccess({ Component.literal(line) }, false)
            }
            1
        }
        // This requirement applies only to the reset child: non-operators can still run the
        // parent, but the reset option is hidden from them and rejected.
        stats.then(Commands.literal("reset")
            .requires { it.hasPermission(Commands.LEVEL_GAMEMASTERS) }
            .executes { ctx ->
                PicnicStats.resetAggregates()
                // Broadcast is true so other operators are told the aggregates were cleared.
                ctx.source.sendSuccess({ Component.literal("Picnic stats reset.") }, true)
                1
            })
        // Stats are registered as their own root, so the config tree's permission check never
        // applies to them.
        dispatcher.register(stats)
    }
}
