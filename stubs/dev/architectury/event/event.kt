// Stand-in for Architectury API's events (dev.architectury.event): listeners registered on an event, and an
// invoker that calls each of them in turn.
package dev.architectury.event

class Event<T>(private val combine: (List<T>) -> T) {
    private val listeners = mutableListOf<T>()
    fun register(listener: T) { listeners += listener }
    fun invoker(): T = combine(listeners.toList())
}
