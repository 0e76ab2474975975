// Stand-in host launcher: plays NeoForge's and Minecraft's part, no more. It builds the @Mod class with a real
// event bus and posts the registration and setup events, runs one single-player world (an integrated server and
// its client in one process) with one player, and takes one action a line, printing what the player would see
// and hear. Every action but show, render, screenshot and a wheel listing lets one game tick pass.
package host

import com.cobblemon.mod.common.Cobblemon
import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.api.events.PokemonInteractionGUICreationEvent
import com.cobblemon.mod.common.api.events.ShinyChanceCalculationEvent
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.cobblemon.mod.common.pokemon.Pokemon
import com.cobblemon.mod.common.pokemon.Species
import com.gitlab.srcmc.rctmod.api.TrainerMob
import com.mojang.authlib.GameProfile
import com.mojang.blaze3d.vertex.PoseStack
import dev.architectury.event.events.client.ClientGuiEvent
import dev.architectury.event.events.client.ClientTickEvent
import dev.architectury.event.events.common.CommandRegistrationEvent
import dev.architectury.event.events.common.TickEvent
import me.shedaniel.clothconfig2.api.ClothConfigScreen
import net.minecraft.client.KeyMapping
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.client.gui.screens.MenuScreens
import net.minecraft.client.gui.screens.Screen
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen
import net.minecraft.client.renderer.MultiBufferSource
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers
import net.minecraft.commands.CommandBuildContext
import net.minecraft.commands.Commands
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.core.Registry
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.nbt.CompoundTag
import net.minecraft.nbt.NbtOps
import net.minecraft.network.chat.Component
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket
import net.minecraft.network.protocol.game.ClientboundSoundPacket
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket
import net.minecraft.server.MinecraftServer
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.InteractionHand
import net.minecraft.world.ItemInteractionResult
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.EntityType
import net.minecraft.world.entity.MobCategory
import net.minecraft.world.entity.item.ItemEntity
import net.minecraft.world.entity.monster.Monster
import net.minecraft.world.entity.player.Player
import net.minecraft.world.inventory.ClickType
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import net.minecraft.world.item.context.UseOnContext
import net.minecraft.world.level.block.state.properties.Property
import net.minecraft.world.phys.AABB
import net.minecraft.world.phys.BlockHitResult
import net.minecraft.world.phys.Vec3
import net.neoforged.bus.api.BusBuilder
import net.neoforged.bus.api.IEventBus
import net.neoforged.fml.ModContainer
import net.neoforged.fml.common.Mod
import net.neoforged.fml.event.IModBusEvent
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent
import net.neoforged.neoforge.client.event.EntityRenderersEvent
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent
import net.neoforged.neoforge.client.gui.IConfigScreenFactory
import net.neoforged.neoforge.registries.RegisterEvent
import java.io.File
import java.nio.file.Files
import java.nio.file.Paths
import java.util.UUID

object Host {
    lateinit var server: MinecraftServer
    lateinit var level: ServerLevel
    lateinit var player: ServerPlayer
    val mc: Minecraft get() = Minecraft.getInstance()
    private var container: ModContainer? = null
    private val out = mutableListOf<String>()
    private val sounds = LinkedHashMap<String, Int>()
    private val particles = LinkedHashMap<String, Int>()
    private val zombie = EntityType<Monster>({ type, level -> Monster(type, level) }, MobCategory.MONSTER, 0.6f, 1.95f)

    /** Loads the mods once, as NeoForge: Cobblemon, then the @Mod class of neoforge.mods.toml and its mod-bus events. */
    fun load() {
        if (container != null) return
        Cobblemon.initialize()
        // The game's own entries and the other mods' are in before the registries freeze; this mod's come with RegisterEvent.
        listOf(Items.AIR, ItemEntity.TYPE, Player.TYPE, TrainerMob.TYPE)
        BuiltInRegistries.all.forEach { it.frozen = true }
        val toml = javaClass.classLoader.getResource("META-INF/neoforge.mods.toml")!!
        // Only the first modId found in neoforge.mods.toml is used, so only one @Mod class is
        // built from that file.
        val modId = Regex("modId\\s*=\\s*\"([^\"]+)\"").find(toml.readText())!!.groupValues[1]
        val root = Paths.get(toml.toURI()).parent.parent
        val modClass = Files.walk(root).use { files -> files.map { root.relativize(it).toString() }.filter { it.endsWith(".class") }.toList() }
            .map { Class.forName(it.removeSuffix(".class").replace(File.separatorChar, '.'), false, javaClass.classLoader) }
            .first { it.getAnnotation(Mod::class.java)?.value == modId }
        val bus = BusBuilder.builder().markerType(IModBusEvent::class.java).build()
        val modContainer = ModContainer(modId, bus).also { container = it }
        // Only a constructor taking exactly (IEventBus, ModContainer) is looked up. NeoForge also
        // accepts constructors that take fewer of these parameters or that add a Dist.
        modClass.getConstructor(IEventBus::class.java, ModContainer::class.java).newInstance(bus, modContainer)
        BuiltInRegistries.all.forEach { it.frozen = false }
        BuiltInRegistries.all.forEach { bus.post(RegisterEvent(it)) }
        BuiltInRegistries.all.forEach { it.frozen = true }
        bus.post(EntityRenderersEvent.RegisterRenderers())
        bus.post(RegisterMenuScreensEvent())
        bus.post(RegisterKeyMappingsEvent())
        // Tasks queued with enqueueWork during client setup run right after the post, on this same
        // thread.
        bus.post(FMLClientSetupEvent()).queued.forEach(Runnable::run)
    }

    /** A new flat world with one player (a new one each time) at (0.5, 64, 0.5) facing south, permission level 4. */
    fun newWorld() {
        server = MinecraftServer()
        level = server.overworld()
        CommandRegistrationEvent.EVENT.invoker().register(server.commands.dispatcher, object : CommandBuildContext {}, Commands.CommandSelection.INTEGRATED)
        player = ServerPlayer(server, level, GameProfile(UUID.randomUUID(), "Player"))
        player.setPos(0.5, 64.0, 0.5)
        level.addFreshEntity(player)
        server.playerList.players += player
        mc.singleplayerServer = server
        mc.player = player
        mc.setScreen(null)
    }

    /** One game tick: the server, its post-tick event, then the client reads what was sent and ticks. */
    fun tick() {
        // The server and the client run one after the other on one thread. Nothing interleaves
        // here the way the game's separate server and render threads can.
        server.tickServer()
        TickEvent.SERVER_POST.invoker().tick(server)
        // Packets are read straight from the player's outgoing queue, in order, with no network in
        // between. Packet types not matched below are dropped with no effect on the client.
        while (true) when (val p = player.connection.outgoing.poll() ?: break) {
            is ClientboundSystemChatPacket -> out += (if (p.overlay) "[action bar] " else "[chat] ") + p.content.getString()
            is ClientboundSoundPacket -> sounds.merge(p.sound.toString(), 1, Int::plus)
            is ClientboundLevelParticlesPacket -> particles.merge(p.particle.name, p.count, Int::plus)
            is ClientboundOpenScreenPacket -> { MenuScreens.create(p.type, mc, p.containerId, p.title); out += "screen opened: ${p.title.getString()}" }
        }
        val screen = mc.screen
        // Minecraft closes a container screen when the server sends a close packet. Here the
        // screen is closed once the player's open menu id no longer matches the screen's menu.
        if (screen is AbstractContainerScreen<*> && player.containerMenu?.containerId != screen.menu.containerId) {
            mc.setScreen(null); out += "screen closed"
        }
        mc.screen?.tick()
        ClientTickEvent.CLIENT_POST.invoker().tick(mc)
    }

    /** Runs one action and gives back what the player saw and heard meanwhile. */
    fun run(line: String): List<String> {
        out.clear(); sounds.clear(); particles.clear()
        val before = effects()
        try {
            act(line.trim().split(Regex("\\s+")), line.trim())
        } catch (e: Exception) {
            out += "error: ${e.message ?: e}"
        }
        if (sounds.isNotEmpty()) out += "sounds: " + sounds.entries.joinToString { (s, n) -> "$s x$n" }
        if (particles.isNotEmpty()) out += "particles: " + particles.entries.joinToString { (s, n) -> "$s x$n" }
        val after = effects()
        after.filter { it !in before }.forEach { out += "effect: $it" }
        before.filter { b -> after.none { it.substringBefore(" (") == b.substringBefore(" (") } }.forEach { out += "effect ended: $it" }
        return out.toList()
    }

    private fun effects() = player.activeEffects.map { e ->
        val id = BuiltInRegistries.MOB_EFFECT.getKey(e.effect.value())!!
        Component.translatable("effect.${id.namespace}.${id.path}").getString() + " " + (e.amplifier + 1)
    }

    private fun pos(a: List<String>, i: Int) = BlockPos(a[i].toInt(), a[i + 1].toInt(), a[i + 2].toInt())
    private fun <T> find(registry: Registry<T>, name: String) =
        registry.keySet().firstOrNull { it.toString() == name || it.path == name }?.let { registry.get(it) } ?: error("unknown: $name")
    private fun entity(id: String): Entity =
        level.getEntitiesOfClass(Entity::class.java, AABB(-3e7, -64.0, -3e7, 3e7, 320.0, 3e7)).firstOrNull { it.id.toString() == id } ?: error("no entity #$id")

    private fun act(a: List<String>, line: String) {
        val screen = mc.screen
        when (a[0]) {
            "tick" -> repeat(a.getOrNull(1)?.toInt() ?: 1) { tick() }
            "show" -> show()
            "render" -> render(pos(a, 1))
            "screenshot" -> screenshot(File(a[1]))
            "wheel" -> wheel(entity(a[1]) as PokemonEntity, a.getOrNull(2)?.toInt())
            else -> {
                when (a[0]) {
                    "perm" -> player.permissionLevel = a[1].toInt()
                    "tp" -> { player.setPos(a[1].toDouble(), a[2].toDouble(), a[3].toDouble()); player.yRot = Direction.valueOf(a[4].uppercase()).get2DDataValue() * 90f }
                    "give" -> give(a)
                    "hold" -> hold(a[1])
                    "fill" -> fill(pos(a, 1), pos(a, 4), a.drop(7))
                    "party" -> Cobblemon.storage.getParty(player).add(Pokemon(Species.getByName(a[1])!!, a[2].toInt()).apply { if ("fainted" in a) setFainted(true) })
                    "wild" -> (Species.getByName(a[1]) ?: error("unknown species ${a[1]}")).let { species ->
                        PokemonEntity(level, Pokemon(species, species.levels.first).apply { shiny = "shiny" in a })
                            .spawnAt(Vec3(a[2].toDouble() + 0.5, a[3].toDouble(), a[4].toDouble() + 0.5))
                    }
                    "battle" -> (entity(a[1]) as PokemonEntity).battleId = UUID.randomUUID()
                    "monster" -> level.addFreshEntity(Monster(zombie, level).also { it.setPos(a[1].toDouble() + 0.5, a[2].toDouble(), a[3].toDouble() + 0.5); it.target = player })
                    "place", "use" -> use(pos(a, 1), "shift" in a)
                    "break" -> level.removeBlock(pos(a, 1), false)
                    "dismount" -> player.stopRiding()
                    "button" -> (screen!!.renderables[a[1].toInt()]).also { out += "pressed ${it.message.getString()}" }.onPress()
                    "slot" -> (screen as AbstractContainerScreen<*>).let {
                        mc.gameMode!!.handleInventoryMouseClick(it.menu.containerId, a[1].toInt(), 0, if ("shift" in a) ClickType.QUICK_MOVE else ClickType.PICKUP, player)
                    }
                    "close" -> screen?.let { it.onClose(); out += "screen closed" }
                    "key" -> KeyMapping.ALL.values.first { a[1] in it.name }.click()
                    "configscreen" -> configScreen(a, screen)
                    else -> if (line.startsWith("/")) server.commands.performPrefixedCommand(player.createCommandSourceStack(), line) else error("unknown action ${a[0]}")
                }
                tick()
            }
        }
    }

    /** `give <item> [count] [<component> key=value ...]`: the component is decoded from those strings by its codec. */
    private fun give(a: List<String>) {
        val stack = ItemStack(find(BuiltInRegistries.ITEM, a[1]), a.getOrNull(2)?.toIntOrNull() ?: 1)
        a.firstOrNull { ':' in it && '=' !in it && it != a[1] }?.let { id ->
            @Suppress("UNCHECKED_CAST")
            val type = find(BuiltInRegistries.DATA_COMPONENT_TYPE, id) as net.minecraft.core.component.DataComponentType<Any>
            // Every key=value pair becomes a string tag, so a codec that expects a number or a
            // boolean fails to parse it, unlike SNBT, where values carry their own type.
            val tag = CompoundTag().apply { a.filter { '=' in it }.forEach { putString(it.substringBefore('='), it.substringAfter('=')) } }
            stack.set(type, type.codec!!.parse(NbtOps.INSTANCE, tag).getOrThrow()!!)
        }
        out += "gave $stack"
        player.inventory.add(stack)
    }

    /** Selects the hotbar slot holding the item (swapping it in from the rest of the inventory), or an empty one. */
    private fun hold(name: String) {
        val inv = player.inventory
        val slot = (0 until 36).firstOrNull { i -> inv.getItem(i).let { if (name == "empty") it.isEmpty else !it.isEmpty && (it.item.toString() == name || it.item.toString().substringAfter(':') == name) } }
            ?: error("nothing to hold: $name")
        if (slot >= 9) { val held = inv.getSelected(); inv.setItem(inv.selected, inv.getItem(slot)); inv.setItem(slot, held) } else inv.selected = slot
        out += "holding ${inv.getSelected()}"
    }

    /** `fill x1 y1 z1 x2 y2 z2 <block> [property=value ...] [BlockEntityKey=value ...]`. */
    private fun fill(from: BlockPos, to: BlockPos, spec: List<String>) {
        val block = find(BuiltInRegistries.BLOCK, spec[0])
        var state = block.defaultBlockState()
        val data = CompoundTag()
        for (kv in spec.drop(1)) {
            val (k, v) = kv.split('=', limit = 2)
            @Suppress("UNCHECKED_CAST")
            val prop = block.stateDefinition.getProperty(k) as Property<Comparable<*>>?
            if (prop != null) state = state.setValue(prop, prop.getValue(v).orElseThrow { IllegalArgumentException("bad $kv") }) else data.putString(k, v)
        }
        for (x in minOf(from.x, to.x)..maxOf(from.x, to.x)) for (y in minOf(from.y, to.y)..maxOf(from.y, to.y)) for (z in minOf(from.z, to.z)..maxOf(from.z, to.z)) {
            val p = BlockPos(x, y, z)
            level.setBlock(p, state, 3)
            // Block-entity values are stored as strings here, for the same reason as in give.
            if (!data.isEmpty) level.getBlockEntity(p)?.loadWithComponents(data, level.registryAccess())
        }
    }

    /** A use click on the top face, in Minecraft's order: the block with the item, the block alone, then the item. */
    private fun use(pos: BlockPos, shift: Boolean) {
        player.isShiftKeyDown = shift
        // The click always lands on the centre of the top face. In Minecraft the hit can be on any
        // face and at any point on it.
        val hit = BlockHitResult(Vec3(pos.x + 0.5, pos.y + 1.0, pos.z + 0.5), Direction.UP, pos, false)
        val stack = player.mainHandItem
        val state = level.getBlockState(pos)
        var done = false
        // Only the main hand is checked and used. Minecraft skips the block when shift is held and
        // either hand holds an item, and it tries the off hand when the main hand does nothing.
        if (!(shift && !stack.isEmpty)) {
            val result = state.useItemOn(stack, level, player, InteractionHand.MAIN_HAND, hit)
            done = result.consumesAction() ||
                (result == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && state.useWithoutItem(level, player, hit).consumesAction())
        }
        // Item.use, which Minecraft tries next when the click on the block does nothing, is never
        // called here.
        if (!done && !stack.isEmpty) stack.item.useOn(UseOnContext(level, player, InteractionHand.MAIN_HAND, stack, hit))
        player.isShiftKeyDown = false
    }

    private fun wheel(target: PokemonEntity, press: Int?) {
        val options = CobblemonEvents.POKEMON_INTERACTION_GUI_CREATION.post(PokemonInteractionGUICreationEvent(target.uuid)).options
        out += "wheel: " + options.withIndex().joinToString { (i, o) -> "$i ${Component.translatable(o.tooltipText).getString()}" }.ifEmpty { "no options" }
        if (press != null) { options[press].onPress(); tick() }
    }

    private fun configScreen(a: List<String>, screen: Screen?) {
        when (a.size) {
            1 -> {
                val factory = container!!.getCustomExtension(IConfigScreenFactory::class.java).orElseThrow()
                mc.setScreen(factory.createScreen(container!!, object : Screen(Component.literal("Mods")) {}))
                out += "screen opened: ${mc.screen!!.title.getString()}"
            }
            else -> {
                val config = screen as ClothConfigScreen
                if (a[1] == "save") { out += config.saveAll()?.let { "not saved: $it" } ?: "saved" }
                else {
                    val name = a.drop(1).dropLast(1).joinToString(" ")
                    (config.entries.firstOrNull { it.name.getString().equals(name, true) } ?: error("no entry $name")).text = a.last()
                    out += "$name = ${a.last()}"
                }
            }
        }
    }

    private fun show() {
        val inv = player.inventory
        out += "inventory: " + (0 until inv.containerSize).filter { !inv.getItem(it).isEmpty }
            .joinToString { "[$it] ${inv.getItem(it)}" + if (it == inv.selected) " (held)" else "" }
        out += "effects: " + player.activeEffects.joinToString { "${BuiltInRegistries.MOB_EFFECT.getKey(it.effect.value())} ${it.amplifier + 1} (${it.duration} ticks)" }
        val odds = CobblemonEvents.SHINY_CHANCE_CALCULATION.post(ShinyChanceCalculationEvent(Pokemon(Species.ALL[0], 1))).calculate(player)
        out += "shiny chance for a Pokémon spawned for Player: 1 in %.0f".format(odds)
        out += "party: " + Cobblemon.storage.getParty(player).joinToString { p ->
            "${p.species.name} L${p.level} friendship ${p.friendship}" + (if (p.isFainted()) " fainted" else "") + (p.entity?.let { " out #${it.id}" } ?: "")
        }
        val near = AABB.ofSize(player.position(), 128.0, 128.0, 128.0)
        level.getEntitiesOfClass(Entity::class.java, near).filter { it !== player }.forEach { e ->
            val what = when (e) {
                is PokemonEntity -> "${e.pokemon.species.name} L${e.pokemon.level}" + (if (e.pokemon.shiny) " shiny" else "") +
                    (e.pokemon.ownerUUID?.let { " owner ${server.playerList.getPlayer(it)?.gameProfile?.name ?: it}" } ?: " wild") + (if (e.isBattling) " battling" else "")
                is ItemEntity -> "item ${e.item}"
                else -> BuiltInRegistries.ENTITY_TYPE.getKey(e.type)?.toString() ?: if (e is Monster) "monster" else e.javaClass.simpleName
            }
            val walking = (e as? net.minecraft.world.entity.Mob)?.navigation?.targetPos?.let { " walking to (%.1f, %.1f, %.1f)".format(it.x, it.y, it.z) } ?: ""
            val target = (e as? net.minecraft.world.entity.Mob)?.target?.let { " targeting ${(it as? ServerPlayer)?.gameProfile?.name ?: it.id}" } ?: ""
            val riders = e.passengers.joinToString { (it as? ServerPlayer)?.gameProfile?.name ?: "#${it.id}" }.let { if (it.isEmpty()) "" else " ridden by $it" }
            out += "#${e.id} $what at (%.1f, %.1f, %.1f)".format(e.x, e.y, e.z) + walking + target + riders
        }
        level.chunks.values.flatMap { it.blockEntities.values }.filter { it.blockPos.distSqr(player.blockPosition()) <= 64.0 * 64 }.forEach {
            out += "${level.getBlockState(it.blockPos)} at ${it.blockPos}: ${it.saveWithoutMetadata(level.registryAccess())}"
        }
    }

    private fun render(pos: BlockPos) {
        val be = level.getBlockEntity(pos) ?: error("no block entity at $pos")
        val buffers = MultiBufferSource()
        if (!BlockEntityRenderers.render(be, 0f, PoseStack(), buffers)) error("no renderer for $pos")
        buffers.draws.forEach { out += it.toString() }
    }

    private fun screenshot(file: File) {
        val graphics = GuiGraphics()
        ClientGuiEvent.RENDER_HUD.invoker().renderHud(graphics, 0f)
        mc.screen?.render(graphics, -1, -1, 0f)
        file.absoluteFile.parentFile.mkdirs()
        graphics.writePng(file)
        out += "screenshot: $file"
    }
}

fun main() {
    Host.load()
    Host.newWorld()
    println("cobblemon_picnic loaded; a flat world (stone below y 64) with Player at (0.5, 64, 0.5) facing south. One action a line.")
    generateSequence(::readLine).forEach { raw ->
        val line = raw.substringBefore('#').trim()
        if (line.isNotEmpty()) { println("> $line"); Host.run(line).forEach { println("  $it") } }
    }
}
