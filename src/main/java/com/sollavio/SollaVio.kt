/*
 * Registers the mod's content through one Architectury deferred register per game registry and
 * joins the mod to commands and the server tick. Content is declared as suppliers. The tier,
 * colour and wood maps go through `registered`, which reads each supplier only on first access.
 * Single entries are read through the Supplier getValue operator. None of these may be read before
 * the registers have run. `init` opens all seven registers before it loads settings and sets up
 * networking, the aura handler, commands and the tick handler.
 */
package com.sollavio

import com.sollavio.block.PicnicBasketBlock
import com.sollavio.block.PicnicBasketBlockEntity
import com.sollavio.block.PicnicTableBlock
import com.sollavio.block.PicnicTableBlockEntity
import com.sollavio.block.PicnicTableMenu
import com.sollavio.block.render.RenderBenchBlock
import com.sollavio.block.render.RenderTableBlock
import com.sollavio.command.PicnicCommand
import com.sollavio.config.PicnicSettings
import com.sollavio.entity.SeatEntity
import com.sollavio.event.PicnicScheduler
import com.sollavio.event.ShinyAuraHandler
import com.sollavio.event.ShinyAuraTicker
import com.sollavio.network.PicnicNetworking
import dev.architectury.event.events.common.CommandRegistrationEvent
import dev.architectury.event.events.common.TickEvent
import dev.architectury.registry.registries.DeferredRegister
import dev.architectury.registry.registries.RegistrySupplier
import net.minecraft.core.Holder
import net.minecraft.core.component.DataComponentType
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.core.registries.Registries
import net.minecraft.world.effect.MobEffect
import net.minecraft.world.effect.MobEffectCategory
import net.minecraft.world.entity.EntityType
import net.minecraft.world.entity.MobCategory
import net.minecraft.world.flag.FeatureFlags
import net.minecraft.world.inventory.MenuType
import net.minecraft.world.item.BlockItem
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.entity.BlockEntityType
import net.minecraft.world.level.block.state.BlockBehaviour
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.function.Supplier
import kotlin.reflect.KProperty

/**
 * Common init: every block, item, block entity, menu, entity, effect and data component of the mod, registered
 * through Architectury, and the joins to the game's events.
 */
object SollaVio {
    /**
     * Namespace for every register and for the logger; the seat renderer's texture and both
     * payload ids spell out the same string, so they must change with it.
     */
    const val MOD_ID = "cobblemon_picnic"
    val LOGGER: Logger = LoggerFactory.getLogger(MOD_ID)

    private val BLOCKS = DeferredRegister.create(MOD_ID, Registries.BLOCK)
    private val ITEMS = DeferredRegister.create(MOD_ID, Registries.ITEM)
    private val BLOCK_ENTITIES = DeferredRegister.create(MOD_ID, Registries.BLOCK_ENTITY_TYPE)
    private val MENUS = DeferredRegister.create(MOD_ID, Registries.MENU)
    private val ENTITIES = DeferredRegister.create(MOD_ID, Registries.ENTITY_TYPE)
    private val EFFECTS = DeferredRegister.create(MOD_ID, Registries.MOB_EFFECT)
    private val COMPONENTS = DeferredRegister.create(MOD_ID, Registries.DATA_COMPONENT_TYPE)

    /** One table colour per tier, after the tier's map colour. */
    val TABLE_COLOR_BY_TIER: Map<PicnicTier, String> = mapOf(
        PicnicTier.BASIC to "red", PicnicTier.CAMPING to "green", PicnicTier.GLAMPING to "yellow", PicnicTier.DIVING to "blue"
    )
    /**
     * The colours come from the tier map, so each colour gets one table model and one basket:
     * "red" gives red_table_model and red_picnic_basket. Two tiers sharing a colour would yield
     * only one pair.
     */
    val TABLE_COLORS: Set<String> = TABLE_COLOR_BY_TIER.values.toSet()
    val BENCH_WOODS: Set<String> = setOf("oak", "birch")

    // Each entry is built by its register's supplier when NeoForge's RegisterEvent comes, and read once registered.
    val TABLES: Map<PicnicTier, PicnicTableBlock> by registered(PicnicTier.entries.associateWith { tier ->
        block(tier.blockId, true) {
            // Each tier's table takes that tier's map colour and blockId, and its light level
            // comes from the settings.
            PicnicTableBlock(BlockBehaviour.Properties.of().mapColor(tier.mapColor).strength(2f).noOcclusion()
                .lightLevel { PicnicSettings.lightLevel }, tier)
        }
    })
    /**
     * Render blocks pass withItem false and get no item form; the baskets below pass true and also
     * get a BlockItem under the same id.
     */
    val RENDER_TABLE_BLOCKS: Map<String, RenderTableBlock> by registered(
        TABLE_COLORS.associateWith { block("${it}_table_model", false) { RenderTableBlock(BlockBehaviour.Properties.of().noOcclusion()) } })
    val RENDER_BENCH_BLOCKS: Map<String, RenderBenchBlock> by registered(
        BENCH_WOODS.associateWith { block("${it}_dining_bench", false) { RenderBenchBlock(BlockBehaviour.Properties.of().noOcclusion()) } })
    val PICNIC_BASKET_BLOCKS: Map<String, PicnicBasketBlock> by registered(
        TABLE_COLORS.associateWith { block("${it}_picnic_basket", true) { PicnicBasketBlock(BlockBehaviour.Properties.of().strength(0.5f)) } })

    val BATTLE_SEEKER_ITEM: Item by ITEMS.register("battle_seeker") { Item(Item.Properties().stacksTo(1)) }

    val PICNIC_TABLE_ENTITY: BlockEntityType<PicnicTableBlockEntity> by BLOCK_ENTITIES.register("picnic_table") {
        // The type accepts only the tier tables. Spreading TABLES here forces its lazy map, which
        // works because this supplier runs when block entity types register, after the blocks.
        // build(null) gives no data-fixer type.
        BlockEntityType.Builder.of({ pos, state -> PicnicTableBlockEntity(pos, state) }, *TABLES.values.toTypedArray()).build(null)
    }
    val PICNIC_BASKET_ENTITY: BlockEntityType<PicnicBasketBlockEntity> by BLOCK_ENTITIES.register("picnic_basket") {
        BlockEntityType.Builder.of({ pos, state -> PicnicBasketBlockEntity(pos, state) }, *PICNIC_BASKET_BLOCKS.values.toTypedArray()).build(null)
    }
    val PICNIC_MENU: MenuType<PicnicTableMenu> by MENUS.register("picnic_table") {
        MenuType({ id, inventory -> PicnicTableMenu(id, inventory) }, FeatureFlags.VANILLA_SET)
    }
    val SEAT_ENTITY: EntityType<SeatEntity> by ENTITIES.register("seat") {
        EntityType.Builder.of({ type, level -> SeatEntity(type, level) }, MobCategory.MISC).sized(0.5f, 0.5f).build("seat")
    }
    val VARIANTS_COMPONENT: DataComponentType<PicnicVariants> by COMPONENTS.register("variants") {
        // persistent lets item stacks save the variants, and networkSynchronized sends them to
        // clients.
        DataComponentType.builder<PicnicVariants>().persistent(PicnicVariants.CODEC).networkSynchronized(PicnicVariants.STREAM_CODEC).build()
    }
    private val SHINY_AURA = EFFECTS.register("shiny_aura") { object : MobEffect(MobEffectCategory.BENEFICIAL, 0xFFE066) {} }
    /** The registry's own holder of the effect, the one effects are keyed by on both sides and in saves. */
    val SHINY_AURA_EFFECT: Holder<MobEffect> by lazy { BuiltInRegistries.MOB_EFFECT.wrapAsHolder(SHINY_AURA.get()) }

    fun isBattleSeeker(stack: ItemStack): Boolean = stack.`is`(BATTLE_SEEKER_ITEM)

    /**
     * Registers the block and, when withItem is set, a BlockItem of the same id whose supplier
     * calls block.get(); that call works because items register after blocks.
     */
    private fun <B : Block> block(id: String, withItem: Boolean, make: () -> B): RegistrySupplier<B> =
        BLOCKS.register(id, make).also { block -> if (withItem) ITEMS.register(id) { BlockItem(block.get(), Item.Properties()) } }

    /**
     * The lazy mapValues calls get on every supplier once, on first access, and keeps that one map
     * for all later reads.
     */
    private fun <K, V> registered(entries: Map<K, Supplier<out V>>) = lazy { entries.mapValues { it.value.get() } }
    /**
     * Lets a plain Supplier back a `by` property; unlike `registered` it does not cache, so it
     * calls get on every read.
     */
    private operator fun <T> Supplier<T>.getValue(owner: Any, property: KProperty<*>): T = get()

    fun init() {
        // The registers must open before the platform's registration events fire, which is why
        // this comes first.
        listOf(BLOCKS, ITEMS, BLOCK_ENTITIES, MENUS, ENTITIES, EFFECTS, COMPONENTS).forEach { it.register() }
        PicnicSettings.load()
        PicnicNetworking.register()
        ShinyAuraHandler.register()
        CommandRegistrationEvent.EVENT.register { dispatcher, _, _ -> PicnicCommand.register(dispatcher) }
        // One handler runs all per-tick work after each server tick, in this order: aura effects,
        // aura particles, due scheduled tasks, then the repelling of hostile mobs.
        TickEvent.SERVER_POST.register { server ->
            ShinyAuraTicker.tick(server)
            ShinyAuraTicker.emitParticles(server)
            PicnicScheduler.tick(server)
            // The flag is read on every tick, so a settings change applies from the next tick
            // without registering anything again.
            if (PicnicSettings.disableSeatedAggro) ShinyAuraTicker.repelHostilesFromSeatedTables(server)
        }
    }
}
