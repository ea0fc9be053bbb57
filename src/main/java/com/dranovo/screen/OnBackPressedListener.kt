/*
 * Callback that ScreenManager.onBackPressed invokes before it navigates or finishes the activity.
 */
package com.dranovo.screen

interface OnBackPressedListener {
    fun onBackPressed()
}
