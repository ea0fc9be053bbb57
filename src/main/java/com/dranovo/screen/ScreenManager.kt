/*
 * Keeps a back stack of screens: setScreen shows a screen and appends it unless it is already
 * stacked, and onBackPressed pops back or finishes the activity.
 */
package com.dranovo.screen

import android.support.v7.app.AppCompatActivity

class ScreenManager(
        private val screenExit: Screen,
        private val activity: AppCompatActivity
) {
    lateinit var currentScreen: Screen
    val screens = ArrayList<Screen>()

    var backPressedListener: OnBackPressedListener? = null
    var showLastScreenListener: ShowLastScreenListener? = null


    fun setScreen(screen: Screen) {
        currentScreen = screen

        // Setting the exit screen clears the stack, so the exit screen becomes its only entry.
        if (currentScreen === screenExit) {
            screens.clear()
        }

        if (!screens.contains(screen)) {
            screens.add(currentScreen)
        }

        currentScreen.show()
    }

    fun onBackPressed(blocks: ArrayList<Screen>) {
        if (backPressedListener != null) {
            backPressedListener?.onBackPressed()
        }
        // A back press is absorbed while any screen in blocks is attached. Otherwise the top
        // screen is dropped and the one below it is shown again.
        blocks.find { it.isAdded() } ?: if (currentScreen == screenExit) {
            activity.finish()
        } else {
            screens.removeAt(screens.size - 1)
            setScreen(screens[screens.size - 1])

            showLastScreenListener?.show(currentScreen)
        }
    }
}
