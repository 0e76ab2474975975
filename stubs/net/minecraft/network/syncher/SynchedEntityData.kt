// Stand-in for Minecraft 1.21.1 SynchedEntityData: an entity's synced values; its builder is what defineSynchedData takes.
package net.minecraft.network.syncher

class SynchedEntityData {
    class Builder
}
