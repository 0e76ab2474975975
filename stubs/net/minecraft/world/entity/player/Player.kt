// Stand-in for Minecraft 1.21.1 Player: a living entity with an inventory, an open menu and a hand.
package net.minecraft.world.entity.player

import com.mojang.authlib.GameProfile
import net.minecraft.network.chat.Component
import net.minecraft.world.InteractionHand
import net.minecraft.world.MenuProvider
import net.minecraft.world.entity.EntityType
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.entity.MobCategory
import net.minecraft.world.entity.item.ItemEntity
import net.minecraft.world.inventory.AbstractContainerMenu
import net.minecraft.world.item.ItemStack
import net.minecraft.world.level.Level
import java.util.OptionalInt

abstract class Player(level: Level, val gameProfile: GameProfile) : LivingEntity(TYPE, level) {
    val inventory = Inventory(this)
    var containerMenu: AbstractContainerMenu? = null
    var isShiftKeyDown = false
    val mainHandItem: ItemStack get() = inventory.getSelected()

    init { uuid = gameProfile.id }

    fun getItemInHand(hand: InteractionHand): ItemStack = if (hand == InteractionHand.MAIN_HAND) mainHandItem else inventory.getItem(40)
    abstract fun displayClientMessage(message: Component, actionBar: Boolean)
    abstract fun openMenu(provider: MenuProvider?): OptionalInt

    /**
     * Leaves the item's 10-tick pickup delay; Minecraft's drop sets it to 40 ticks, so the thrower
     * cannot take it straight back.
     */
    fun drop(stack: ItemStack, includeThrowerName: Boolean): ItemEntity? {
        if (stack.isEmpty) return null
        return ItemEntity(level(), x, eyePosition.y - 0.3, z, stack).also { it.setDeltaMovement(lookAngle.x * 0.3, 0.1, lookAngle.z * 0.3); level().addFreshEntity(it) }
    }

    companion object { val TYPE = EntityType<Player>({ _, _ -> error("players join, they are not spawned") }, MobCategory.MISC, 0.6f, 1.8f) }
}
