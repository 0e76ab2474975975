// Stand-in for Minecraft 1.21.1 net.minecraft.util: StringRepresentable and RandomSource.
package net.minecraft.util

interface StringRepresentable {
    fun getSerializedName(): String
}

class RandomSource(seed: Long) {
    private val random = java.util.Random(seed)
    fun nextFloat() = random.nextFloat()
    fun nextDouble() = random.nextDouble()
    fun nextInt(bound: Int) = random.nextInt(bound)
    fun nextGaussian() = random.nextGaussian()
    /**
     * Seeds from nanoTime alone, unlike Minecraft's uniquified seed.
     */
    companion object { fun create(seed: Long = System.nanoTime()) = RandomSource(seed) }
}
