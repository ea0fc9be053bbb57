package dranovo.com.evo

import android.view.View

/**
 * Data class, so equality and hashCode compare view, index and multiplier.
 */
data class Atom(val view: View, val index: Int, val multiplier: Int)
