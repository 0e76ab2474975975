// Stand-in for NeoForge's mod-bus marker and client setup event; work enqueued on it runs after the event.
package net.neoforged.fml.event.lifecycle

import net.neoforged.bus.api.Event
import net.neoforged.fml.event.IModBusEvent

class FMLClientSetupEvent : Event(), IModBusEvent {
    val queued = mutableListOf<Runnable>()
    fun enqueueWork(work: Runnable) { queued += work }
}
