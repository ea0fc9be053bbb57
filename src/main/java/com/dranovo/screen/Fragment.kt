/*
 * Shows its view over the parent's existing children instead of clearing them like Screen.
 */
package com.dranovo.screen

import android.support.annotation.LayoutRes
import android.view.ViewGroup

abstract class Fragment(parent: ViewGroup, @LayoutRes resId: Int) : Screen(parent, resId) {
    override fun show() {
        parent.addView(view)
        releaseData()
    }
}
