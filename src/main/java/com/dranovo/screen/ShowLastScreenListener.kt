/*
 * ScreenManager calls this with the screen revealed after a back-press pop.
 */
package com.dranovo.screen

interface ShowLastScreenListener {
    fun show(lastScreen: Screen)
}
