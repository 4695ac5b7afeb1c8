/*
 * Fragment base that ties a presenter to the fragment, as its view, for the fragment's lifetime
 * and shows one progress dialog or an error toast. Subclasses supply the layout, argument reading,
 * presenter and view setup, which the lifecycle calls in a fixed order.
 */
package com.lc.lib.base.kotlin

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.base.presenter.BasePresenter2
import app.base.presenter.PresenterView

/**
 * A fragment with a presenter (V: the fragment as the presenter's view): the presenter is made in
 * onCreate, the layout inflated in onCreateView, then the arguments are read and the views set up.
 */
abstract class BaseFragment<V : PresenterView, P : BasePresenter2<V>> : Fragment() {

    lateinit var presenter: P

    private var progressDialog: ProgressDialog? = null

    abstract fun getLayoutResId(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): Int

    abstract fun loadArguments()

    abstract fun createPresenter(): P

    abstract fun initView()

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = createPresenter()
        // The unchecked cast needs the concrete fragment to implement V.
        presenter.setViewRef(this as V)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutResId(inflater, container, savedInstanceState), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after the layout is inflated, so initView can use both the views and the values
        // loadArguments read.
        loadArguments()
        initView()
    }

    override fun onDestroy() {
        hideLoading()
        // The presenter is set in onCreate, so it is initialized here; its jobs are cancelled and
        // its view cleared before the fragment is destroyed.
        presenter.cancelJobs()
        presenter.clearViewRef()
        super.onDestroy()
    }

    open fun showLoading() {
        if (progressDialog == null && activity != null) {
            progressDialog = ProgressDialog.show(activity, null, null, true, true)
        }
    }

    open fun hideLoading() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    open fun showError(res: Int) {
        context?.let { Toast.makeText(it, res, Toast.LENGTH_SHORT).show() }
    }
}
