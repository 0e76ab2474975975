// Stand-in for Cobblemon's species: a small table.
package com.cobblemon.mod.common.pokemon

/** [rarity]: L legendary, M mythical, U ultra beast, - common (fifty times likelier to spawn). */
class Species(val name: String, val types: List<String>, val levels: IntRange, val rarity: Char) {
    val weight get() = if (rarity == '-') 10f else 0.2f

    companion object {
        val ALL = """bulbasaur grass,poison 3 15 -;charmander fire 3 15 -;squirtle water 3 15 -;pikachu electric 5 20 -;
            eevee normal 5 20 -;geodude rock,ground 8 25 -;growlithe fire 10 30 -;magikarp water 2 20 -;
            mewtwo psychic 60 70 L;articuno ice,flying 50 60 L;mew psychic 30 50 M;nihilego rock,poison 50 60 U"""
            .split(';').map { it.trim().split(' ') }.map { (n, t, lo, hi, r) -> Species(n, t.split(','), lo.toInt()..hi.toInt(), r[0]) }
        fun getByName(name: String) = ALL.firstOrNull { it.name == name.lowercase() }
    }
}
