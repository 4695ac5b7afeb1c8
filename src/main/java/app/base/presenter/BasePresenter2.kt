/*
 * Keeps the view only through a weak reference, so the presenter does not hold it alive, plus a
 * name-keyed map of coroutine jobs that cancelJobs cancels together.
 */
package app.base.presenter

import kotlinx.coroutines.Job
import java.lang.ref.WeakReference

open class BasePresenter2<T : PresenterView> {

    private var viewRef: WeakReference<T>? = null

    val jobs: HashMap<String, Job> = hashMapOf()

    open fun setViewRef(view: T) {
        this.viewRef = WeakReference(view)
    }

    fun getViewRef(): WeakReference<T>? {
        return viewRef
    }

    /**
     * 取消协程作用域下运行的所有job
     */
    open fun cancelJobs() {
        jobs.forEach { (_, job) ->
            job.cancel()
        }
    }

    open fun clearViewRef() {
        viewRef = null
    }
}
