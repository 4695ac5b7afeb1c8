/*
 * Pull-to-refresh list screen that builds on BaseFragment. onCreateView inflates a layout that
 * holds a toolbar, a status-bar spacer, a PullToRefreshListView and an empty-view stub, and
 * onViewCreated then shows the progress dialog. A subclass loads data and passes the result as a
 * Message to handleMessage or processMessage. The first successful message creates the adapter and
 * attaches the empty view, and later ones go to updateAdapter. Failed messages show a toast chosen
 * by arg1. A subclass supplies the toolbar setup, the empty layout, the adapter creation and
 * update, and optionally the refresh mode.
 */
package com.callevex.module.download.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ListView;

import app.handler2.ErrorMessages;
import app.ui.util.StatusBarUtils;

import com.lc.lib.ui.lc.LCToolBar;
import com.lc.refresh.listview.Mode;
import com.lc.refresh.listview.PullToRefreshBase;
import com.lc.refresh.listview.PullToRefreshListView;
import com.callevex.module.R;

/**
 * 基类
 */
public abstract class BasePullToRefreshFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    public BaseAdapter adapter;
    public PullToRefreshListView refreshListView;
    public LCToolBar toolBar;
    /**
     * Created in initViews on the thread that builds the view, and used to post the empty-view
     * swap.
     */
    public Handler handler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(R.layout.iot_play_module_common_title_pulltorefresh, container, false);
        initViews(contentView);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        // Clearing the adapter makes the next successful message after the view is recreated build
        // a fresh adapter and attach it to the new list.
        adapter = null;
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes the rows when the fragment becomes visible again.
        if (adapter != null && !hidden) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showProgressDialog(R.layout.iot_play_module_common_progressdialog_layout);
    }

    /**
     * Read only once, in initViews, so an override must return its mode before the view is
     * created.
     */
    public Mode getRefreshMode() { // 子类重写此方法，开启刷新等效果
        return Mode.DISABLED;
    }

    public abstract void initToolBar(LCToolBar toolBar);

    public final void initViews(View rootView) {
        handler = new Handler();
        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.refresh_layout);
        View statusBar = rootView.findViewById(R.id.lc_status_view);
        StatusBarUtils.adjustViewForStatusBar(getActivity(), statusBar, false, 0);
        toolBar = (LCToolBar) rootView.findViewById(com.lc.base.R.id.header_);
        initToolBar(this.toolBar);

        // The (true, false) proxy sets the pull-down header labels, and (false, true) sets the
        // pull-up footer labels.
        refreshListView.getLoadingLayoutProxy(true, false).setPullLabel(getString(com.common.view.R.string.mobile_common_pull_down_to_refresh));
        refreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(com.common.view.R.string.mobile_common_data_loading));
        refreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(com.common.view.R.string.mobile_common_release_to_refresh));
        refreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(com.common.view.R.string.mobile_common_release_to_load));
        refreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(com.common.view.R.string.mobile_common_release_to_load));
        refreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(com.common.view.R.string.mobile_common_data_loading_more));
        refreshListView.setOnRefreshListener(this);
        refreshListView.setMode(getRefreshMode());
        refreshListView.setScrollEmptyView(false);
    }

    /**
     * Needs getView() to be non-null; processMessage calls it only after that check, and only when
     * the adapter is first created.
     */
    public final void setupEmptyView() {
        int resId = getEmptyLayoutId();
        ViewStub emptyStub = (ViewStub) getView().findViewById(R.id.empty);
        emptyStub.setLayoutResource(resId);
        emptyStub.setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub stub, final View inflated) {
                // The swap to the inflated layout is posted, so it runs after the stub's inflation
                // has finished rather than inside the inflate callback.
                getHandler(BasePullToRefreshFragment.this).post(
                        new Runnable() {

                            @Override
                            public void run() {
                                refreshListView.getRefreshableView().setEmptyView(inflated);
                            }
                        });
            }

        });
        // The stub stands in as the list's empty view until it is inflated; the listener above
        // then swaps in the real layout.
        refreshListView.getRefreshableView().setEmptyView(emptyStub);
    }

    public static Handler getHandler(BasePullToRefreshFragment fragment) {
        return fragment.handler;
    }

    public abstract int getEmptyLayoutId();

    public abstract BaseAdapter createAdapter(Message msg);

    public abstract void updateAdapter(Message msg, boolean front);

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    public void handleMessage(Message msg) {
        // Treats the message as non-front data; processMessage passes front unchanged to
        // updateAdapter.
        processMessage(msg, false);
    }

    public final void processMessage(Message msg, boolean front) {
        // Results that arrive after detach or after the view is destroyed are dropped, because the
        // views may be gone.
        if (!isAdded() || getActivity() == null || getView() == null) {
            return;
        }
        // Any result, success or error, ends the progress dialog and the refresh animation.
        dismissProgressDialog();
        refreshListView.onRefreshComplete();
        // what 1 with arg1 0 carries the list data, anything else is an error code
        if (msg.what == 1 && msg.arg1 == 0) {
            if (adapter == null) {
                // On first success the subclass builds the adapter from the message, for example
                // what 1 with arg1 0. Every later success goes to updateAdapter instead.
                adapter = createAdapter(msg);
                refreshListView.setAdapter(adapter);
                setupEmptyView();
            } else {
                updateAdapter(msg, front);
            }
        } else {
            // An error before any data leaves the adapter null.
            showToast(ErrorMessages.getErrorStringRes(msg.arg1));
        }
        // With no adapter or no rows, for example after that first error, the list view is forced
        // visible.
        if (adapter == null || adapter.isEmpty()) {
            refreshListView.getRefreshableView().setVisibility(View.VISIBLE);
        }
    }

}
