// Stand-in for NeoForge's IModBusEvent: the marker of events posted on a mod's own bus.
package net.neoforged.fml.event

interface IModBusEvent
