/*
 * Serializable state holding counters, the current and maximum index per category, and ten boosts.
 */
package dranovo.com.evo

import java.io.Serializable

class Boosts : Serializable {
    val boostShopItemsCost by lazy {
        arrayOf<Long>(100, 500, 2500, 10_000, 50_000, 250_000,
                1_000_000, 5_000_000, 25_000_000, 100_000_000)
    }

    var sum = 0L
    var click = 1L
    var animalIndex = UNKNOWN
    var maxAnimalIndex = ZERO
    var fonIndex = UNKNOWN
    var maxFonIndex = ZERO
    var procIndex = UNKNOWN
    var maxProcIndex = ZERO

    /**
     * Boost i takes its cost from boostShopItemsCost[i] and its bonus from the parallel table, so
     * index 2 costs 2500 with bonus 5.
     */
    var array = Array(10) { Boost(boostShopItemsCost[it], arrayOf(1, 2, 5, 10, 25, 50, 100, 250, 500, 1000)[it]) }
}
