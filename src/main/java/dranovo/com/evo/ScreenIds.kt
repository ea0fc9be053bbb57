/*
 * Integer identifiers for the main screen and the four shop screens.
 */
package dranovo.com.evo

const val MAIN = 0
const val SHOP_ANIMAL = 1
const val SHOP_FON = 2
const val SHOP_PROC = 3

const val SHOP_BOOSTER = 4
