/*
 * Inflates a layout into a detached view bound to a parent ViewGroup. show then makes that view
 * the parent's only child, and isAdded reports whether the view is currently attached.
 */
package com.dranovo.screen

import android.support.annotation.LayoutRes
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class Screen(
        protected var parent: ViewGroup,
        @LayoutRes resId: Int
) {
    protected var inflater: LayoutInflater
    var activity: AppCompatActivity
        protected set
    var view: View
        protected set

    init {
        // The cast throws ClassCastException unless the parent's context is an AppCompatActivity.
        activity = parent.context as AppCompatActivity
        inflater = activity.layoutInflater
        view = inflater.inflate(resId, parent, false)
    }

    open fun show() {
        parent.removeAllViewsInLayout()
        parent.addView(view)
        releaseData()
    }

    protected open fun releaseData() {}

    fun isAdded(): Boolean = parent.indexOfChild(view) != -1
}
