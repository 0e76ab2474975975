// Stand-in for Minecraft 1.21.1 packets (net.minecraft.network.protocol).
package net.minecraft.network.protocol

interface PacketListener

interface Packet<T : PacketListener>
