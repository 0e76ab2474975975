// Stand-in for Minecraft 1.21.1 Container: a numbered set of item slots.
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface Container {
    int getContainerSize();
    boolean isEmpty();
    ItemStack getItem(int slot);
    ItemStack removeItem(int slot, int amount);
    void setItem(int slot, ItemStack stack);
    void setChanged();
    boolean stillValid(Player player);
    default int getMaxStackSize() { return 99; }
    default boolean canPlaceItem(int slot, ItemStack stack) { return true; }
    default void startOpen(Player player) { }
    default void stopOpen(Player player) { }

    /** Still there, and the player within 8 blocks of its centre. */
    static boolean stillValidBlockEntity(BlockEntity be, Player player) {
        var pos = be.getBlockPos();
        return be.getLevel() != null && be.getLevel().getBlockEntity(pos) == be
            && player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0;
    }
}
