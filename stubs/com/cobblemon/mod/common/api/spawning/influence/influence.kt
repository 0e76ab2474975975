// Stand-in for Cobblemon's SpawningInfluence.
package com.cobblemon.mod.common.api.spawning.influence

fun interface SpawningInfluence { fun affectWeight(species: com.cobblemon.mod.common.pokemon.Species, weight: Float): Float }
