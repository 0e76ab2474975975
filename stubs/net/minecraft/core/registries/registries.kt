// Stand-in for Minecraft 1.21.1 registries (net.minecraft.core.registries): the registry keys and built-in registries.
package net.minecraft.core.registries

import net.minecraft.core.Registry
import net.minecraft.core.component.DataComponentType
import net.minecraft.resources.ResourceKey
import net.minecraft.world.effect.MobEffect
import net.minecraft.world.entity.EntityType
import net.minecraft.world.inventory.MenuType
import net.minecraft.world.item.Item
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.entity.BlockEntityType

object Registries {
    val BLOCK: ResourceKey<Registry<Block>> = ResourceKey.createRegistryKey("block")
    val ITEM: ResourceKey<Registry<Item>> = ResourceKey.createRegistryKey("item")
    val BLOCK_ENTITY_TYPE: ResourceKey<Registry<BlockEntityType<*>>> = ResourceKey.createRegistryKey("block_entity_type")
    val MENU: ResourceKey<Registry<MenuType<*>>> = ResourceKey.createRegistryKey("menu")
    val ENTITY_TYPE: ResourceKey<Registry<EntityType<*>>> = ResourceKey.createRegistryKey("entity_type")
    val MOB_EFFECT: ResourceKey<Registry<MobEffect>> = ResourceKey.createRegistryKey("mob_effect")
    val DATA_COMPONENT_TYPE: ResourceKey<Registry<DataComponentType<*>>> = ResourceKey.createRegistryKey("data_component_type")
}

object BuiltInRegistries {
    /**
     * Each registry here starts empty, while the game's built-in registries already hold the
     * vanilla entries.
     */
    val BLOCK = Registry(Registries.BLOCK)
    val ITEM = Registry(Registries.ITEM)
    val BLOCK_ENTITY_TYPE = Registry(Registries.BLOCK_ENTITY_TYPE)
    val MENU = Registry(Registries.MENU)
    val ENTITY_TYPE = Registry(Registries.ENTITY_TYPE)
    val MOB_EFFECT = Registry(Registries.MOB_EFFECT)
    val DATA_COMPONENT_TYPE = Registry(Registries.DATA_COMPONENT_TYPE)
    val all = listOf(BLOCK, ITEM, BLOCK_ENTITY_TYPE, MENU, ENTITY_TYPE, MOB_EFFECT, DATA_COMPONENT_TYPE)
}
