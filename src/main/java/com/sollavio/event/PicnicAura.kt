package com.sollavio.event

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

object PicnicAura {
    private val active = ConcurrentHashMap<UUID, Double>()

    /** Set (or clear) the aura probability (0.0–1.0) for a player. */
    fun set(uuid: UUID, probability: Double) {
        // A zero or negative probability removes the entry, so the map only ever holds players
        // with a live aura.
        if (probability > 0.0) active[uuid] = probability else active.remove(uuid)
    }

    /** Clear any aura for this player. */
    fun clear(uuid: UUID) { active.remove(uuid) }

    /** Current aura probability for a player (0.0 if none). */
    fun probabilityFor(uuid: UUID): Double = active[uuid] ?: 0.0
}
