@file:JvmName("ViewPropertyDelegateOperators")

package app.view.binding

import android.view.View
import android.widget.TextView
import kotlin.reflect.KProperty

/**
 * `var x by view`: a Boolean bound to the view's visibility (VISIBLE / GONE).
 */
operator fun View.provideDelegate(thisRef: Any?, property: KProperty<*>) =
    ViewPropertyDelegatesKt.createVisibilityDelegate(this, thisRef, property)

/**
 * `var x by textView`: a String bound to the text view's text.
 */
operator fun TextView.provideDelegate(thisRef: Any?, property: KProperty<*>) =
    ViewPropertyDelegatesKt.createTextDelegate(this, thisRef, property)
