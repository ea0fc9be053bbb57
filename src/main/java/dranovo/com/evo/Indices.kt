/*
 * Sentinels: UNKNOWN marks no selection, and ZERO is the starting maximum index.
 */
package dranovo.com.evo

const val UNKNOWN = -1
const val ZERO = 0
