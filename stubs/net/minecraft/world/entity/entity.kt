// Stand-in for Minecraft 1.21.1 entities (net.minecraft.world.entity): position, riding, removal, living
// entities with effects, and mobs that walk toward a navigation target.
package net.minecraft.world.entity

import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.core.Holder
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.nbt.CompoundTag
import net.minecraft.network.syncher.SynchedEntityData
import net.minecraft.world.effect.MobEffect
import net.minecraft.world.effect.MobEffectInstance
import net.minecraft.world.entity.ai.navigation.PathNavigation
import net.minecraft.world.level.Level
import net.minecraft.world.phys.AABB
import net.minecraft.world.phys.Vec3
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.cos
import kotlin.math.sin

enum class MobCategory { MONSTER, CREATURE, MISC }

class EntityType<T : Entity>(private val factory: EntityFactory<T>, val category: MobCategory, val width: Float, val height: Float) {
    init { BuiltInRegistries.ENTITY_TYPE.createIntrusiveHolder(this) }
    fun interface EntityFactory<T : Entity> { fun create(type: EntityType<T>, level: Level): T }
    fun create(level: Level): T = factory.create(this, level)

    class Builder<T : Entity>(private val factory: EntityFactory<T>, private val category: MobCategory) {
        private var width = 0.6f; private var height = 1.8f
        fun sized(width: Float, height: Float) = apply { this.width = width; this.height = height }
        fun build(id: String) = EntityType(factory, category, width, height)
        companion object { fun <T : Entity> of(factory: EntityFactory<T>, category: MobCategory) = Builder(factory, category) }
    }
}

abstract class Entity(val type: EntityType<*>, private val level: Level) {
    val id = NEXT_ID.incrementAndGet()
    var uuid: UUID = UUID.randomUUID()
    var x = 0.0; private set
    var y = 0.0; private set
    var z = 0.0; private set
    var yRot = 0f
    var xRot = 0f
    var deltaMovement: Vec3 = Vec3.ZERO
    var isRemoved = false; private set
    var vehicle: Entity? = null; private set
    private val riders = mutableListOf<Entity>()
    val passengers: List<Entity> get() = riders.toList()
    val firstPassenger get() = riders.firstOrNull()
    val isPassenger get() = vehicle != null
    open val bbHeight get() = type.height
    open val isAlive get() = !isRemoved
    val boundingBox get() = AABB(x - type.width / 2, y, z - type.width / 2, x + type.width / 2, y + type.height, z + type.width / 2)
    val direction: Direction get() = Direction.fromYRot(yRot.toDouble())
    val lookAngle: Vec3 get() {
        val pitch = Math.toRadians(xRot.toDouble()); val yaw = Math.toRadians(-yRot.toDouble())
        return Vec3(sin(yaw) * cos(pitch), -sin(pitch), cos(yaw) * cos(pitch))
    }
    /**
     * Uses 0.85 of the height for every entity; Minecraft gives players their own eye height, 1.62
     * blocks when standing.
     */
    val eyePosition get() = Vec3(x, y + bbHeight * 0.85, z)
    fun level() = level

    protected abstract fun defineSynchedData(builder: SynchedEntityData.Builder)
    protected abstract fun readAdditionalSaveData(tag: CompoundTag)
    protected abstract fun addAdditionalSaveData(tag: CompoundTag)

    /**
     * Moves every rider to the same spot at once; Minecraft's setPos leaves riders alone, and the
     * vehicle places them at its passenger attachment point while ticking.
     */
    fun setPos(x: Double, y: Double, z: Double) { this.x = x; this.y = y; this.z = z; riders.forEach { it.setPos(x, y, z) } }
    fun moveTo(pos: Vec3) = setPos(pos.x, pos.y, pos.z)
    fun position() = Vec3(x, y, z)
    fun blockPosition() = BlockPos.containing(x, y, z)
    fun setDeltaMovement(x: Double, y: Double, z: Double) { deltaMovement = Vec3(x, y, z) }
    fun distanceToSqr(x: Double, y: Double, z: Double) = position().distanceToSqr(Vec3(x, y, z))
    fun distanceToSqr(other: Entity) = distanceToSqr(other.x, other.y, other.z)

    fun startRiding(target: Entity): Boolean {
        if (target === this || target === vehicle) return false
        stopRiding(); vehicle = target; target.riders += this; setPos(target.x, target.y, target.z)
        return true
    }
    fun stopRiding() { vehicle?.riders?.remove(this); vehicle = null }
    fun discard() { riders.toList().forEach { it.stopRiding() }; stopRiding(); isRemoved = true }
    open fun tick() {}

    companion object { private val NEXT_ID = AtomicInteger() }
}

abstract class LivingEntity(type: EntityType<*>, level: Level) : Entity(type, level) {
    var health = 20f
    private val effects = LinkedHashMap<Holder<MobEffect>, MobEffectInstance>()
    val activeEffects: Collection<MobEffectInstance> get() = effects.values
    override val isAlive get() = !isRemoved && health > 0
    override fun defineSynchedData(builder: SynchedEntityData.Builder) {}
    override fun readAdditionalSaveData(tag: CompoundTag) {}
    override fun addAdditionalSaveData(tag: CompoundTag) {}

    /**
     * Always replaces an instance of the same effect; Minecraft's addEffect merges the new
     * instance into the existing one, keeping the higher amplifier or longer duration.
     */
    fun addEffect(effect: MobEffectInstance): Boolean { effects[effect.effect] = effect; return true }
    fun removeEffect(effect: Holder<MobEffect>) = effects.remove(effect) != null
    fun getEffect(effect: Holder<MobEffect>): MobEffectInstance? = effects[effect]
    fun hasEffect(effect: Holder<MobEffect>) = effect in effects

    override fun tick() {
        effects.values.removeIf { !it.tick() }
    }
}

abstract class Mob(type: EntityType<*>, level: Level) : LivingEntity(type, level) {
    val navigation = PathNavigation(this)
    var target: LivingEntity? = null
    override fun tick() { super.tick(); navigation.tick() }
}

abstract class PathfinderMob(type: EntityType<*>, level: Level) : Mob(type, level)
