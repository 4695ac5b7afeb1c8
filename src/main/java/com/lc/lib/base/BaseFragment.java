/*
 * Fragment base that, in onCreate, registers an optional broadcast receiver, builds a progress
 * dialog, registers with EventBus, creates a HandlerList and starts the FlipScreenHelper;
 * onDestroy undoes these. Subclasses supply the filter in createReceiverFilter and handle matching
 * broadcasts in onReceiveBroadcast, to which the inner ActionReceiver forwards. Attaching to a
 * BaseFragmentActivity registers the fragment with the host until onDetach. The progress dialog is
 * dropped in onDestroyView as well as onDestroy.
 */
package com.lc.lib.base;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.base.HandlerList;
import app.dialog.DialogHelper;
import app.event.base.BaseEvent;
import app.fileutil.Logger;

import com.tellaza.base.helper.FlipScreenHelper;
import com.lc.lib.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 自定义Fragment基类
 * 1.处理事件
 * 2.处理加载提示框
 */
public class BaseFragment extends Fragment implements View.OnClickListener {
    public DialogHelper dialogHelper;
    public Toast toast;
    public HandlerList pageTracker;
    //加载框
    public ProgressDialog progressDialog;

    /**
     * Created at construction with a Handler bound to the constructing thread's looper; it is
     * attached, initialised, enabled, paused and resumed from the matching lifecycle methods.
     */
    public FlipScreenHelper flipHelper = new FlipScreenHelper(this, new Handler());

    /**
     * 广播接收器
     */
    public class ActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Being an inner class lets the receiver call the enclosing fragment's overridable
            // hook.
            onReceiveBroadcast(context, intent);
        }

    }

    /**
     * Set by registerActionReceiver when a filter has actions and cleared by
     * unregisterActionReceiver.
     */
    public BroadcastReceiver receiver = null;

    /**
     * 子类重写，处理广播事件
     *
     * @param context context
     * @param intent  intent
     */
    public void onReceiveBroadcast(Context context, Intent intent) {
    }

    @Override
    public void onClick(View view) {


    }


    /**
     * 子类重写，实现广播过滤器
     *
     * @return IntentFilter
     */
    public IntentFilter createReceiverFilter() {
        // Returning null, the default, means no receiver is registered.
        return null;
    }


    /**
     * 关闭加载提示框
     */
    public void dismissProgressDialog() {
        // canShowProgressDialog checks the dialog is non-null before isShowing is called;
        // dismissal is skipped while the activity is finishing.
        if (canShowProgressDialog() && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 判断是否可以展示加载框
     */
    public final boolean canShowProgressDialog() {
        return getActivity() != null && !getActivity().isFinishing() && progressDialog != null;
    }

    /**
     * 注册广播接收器
     */
    public final void registerActionReceiver() {
        IntentFilter filter = createReceiverFilter();
        // Null filters and filters with no actions register nothing; registration also needs a
        // host activity.
        if (filter != null && filter.countActions() > 0) {
            receiver = new ActionReceiver();
            if (getActivity() != null)
                getActivity().registerReceiver(receiver, filter);
        }
    }


    /**
     * 弹出Toast
     */
    public void showToastResource(int resId) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // On a missing resource the failure is logged and an empty message is shown.
        String prompt = "";
        try {
            prompt = getActivity().getString(resId);
        } catch (Resources.NotFoundException e) {
            Logger.log("toast", "resource id not found!!!");
        }
        showToastMessage(prompt);
    }

    /**
     * toast重用
     *
     * @param message 需要显示的字符串
     */
    public void showToastMessage(String message) {
        // No toast once the fragment is no longer added to its host.
        if (!isAdded()) {
            return;
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Above API 27 (O_MR1) a new Toast is made per message; on 27 and below the single cached
        // toast is updated and shown again.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            Toast.makeText(
                    getActivity(),
                    message
                    , Toast.LENGTH_SHORT
            ).show();
        } else {
            if (toast == null) {
                toast = Toast.makeText(getActivity(),
                        message
                        , Toast.LENGTH_SHORT);
            } else {
                toast.setText(message);
                toast.setDuration(Toast.LENGTH_SHORT);
            }
            toast.show();
        }
    }

    /**
     * 取消已注册的接收器
     */
    public void unregisterActionReceiver() {
        if (receiver != null) {
            if (getActivity() != null)
                getActivity().unregisterReceiver(receiver);
            // Cleared so a second call does nothing.
            receiver = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        flipHelper.onAttach();
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).addFragment(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerActionReceiver();
        // getActivity() is the host here because onCreate follows onAttach.
        progressDialog = new ProgressDialog(
                getActivity(), R.style.mobile_common_custom_dialog);
        Window window = progressDialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.mobile_common_dialog_anima);
        }
        progressDialog.setCanceledOnTouchOutside(false);
        //event bus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // onDestroy calls cancelAll on this without a null check, relying on onCreate having run.
        pageTracker = new HandlerList();
        flipHelper.init();
        flipHelper.enable();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown mirrors onCreate: receiver, dialog, EventBus, handler list, then the optional
        // dialogHelper, which this class never creates itself.
        unregisterActionReceiver();
        dismissProgressDialog();
        progressDialog = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        pageTracker.cancelAll();
        if (dialogHelper != null) {
            dialogHelper.release();
        }
    }

    @Override
    public void onDestroyView() {
        // After this, canShowProgressDialog is false until progressDialog is assigned again;
        // onCreate, which builds it, does not rerun when only the view is recreated.
        dismissProgressDialog();
        progressDialog = null;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Unregisters from the host before super.onDetach, while getActivity() still returns it.
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).removeFragment(this);
        }
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        flipHelper.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        flipHelper.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {

    }

}
