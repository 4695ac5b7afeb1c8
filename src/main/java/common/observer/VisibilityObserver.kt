package common.observer

import java.util.Observable
import java.util.Observer

/**
 * Observer of a plugin's visibility: an observable that notifies a Boolean (shown or hidden)
 * reaches onVisibilityChanged; its other events are ignored.
 */
open class VisibilityObserver : Observer {
    override fun update(o: Observable?, arg: Any?) {
        if (arg is Boolean) {
            onVisibilityChanged(arg)
        }
    }

    open fun onVisibilityChanged(visible: Boolean) {}
}
