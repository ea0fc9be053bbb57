/*
 * An upgrade priced at baseCost times lvl, so 100 at level 3 costs 300.
 */
package dranovo.com.evo

import java.io.Serializable

class Boost(var baseCost: Long = 100, val bonus: Int) : Serializable {
    var lvl = 1
    val cost: Long
        get() = baseCost * lvl
}
