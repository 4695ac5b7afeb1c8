/*
 * Bottom-anchored dialog that shows an optional title, optional content text and a list fed by a
 * caller-supplied adapter. All inputs arrive in a ListBottomArgs object that must be set before
 * the view is bound. Tapping a row calls the listener and then dismisses the dialog, unless the
 * listener is a ClosableItemClickListener whose shouldDismiss returns false. The window spans the
 * screen width at the bottom with a slide animation, and onStart dims the background to 0.2.
 */
package com.lc.base.view.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.view.ViewMarker;
import app.utils.DisplayUtils;

import app.home.dispatch.AppLog;
import app.ui.common.util.adapter.SimpleListAdapter;
import app.base.common.widget.text.TextFormatter;

import com.lc.base.BaseDialogFragment;
import com.lc.base.R;

public class ListBottomDialog extends BaseDialogFragment implements AdapterView.OnItemClickListener {


    public ListView listView;
    public TextView titleView;
    public TextView contentView;
    public View topView;
    /**
     * Read in afterViewBind and onItemClick; a null value throws there, because the static
     * accessors dereference it directly.
     */
    public ListBottomArgs args;

    // Arguments of the dialog, read through the static accessors.
    public static class ListBottomArgs {
        public String title;
        public String content;
        public OnItemSelectListener listener;
        public StringAdapter adapter;

        /**
         * None of these accessors checks for null, so each expects a non-null args.
         */
        public static String getTitle(ListBottomArgs args) {
            return args.title;
        }

        public static String getContent(ListBottomArgs args) {
            return args.content;
        }

        public static OnItemSelectListener getListener(ListBottomArgs args) {
            return args.listener;
        }

        public static StringAdapter getAdapter(ListBottomArgs args) {
            return args.adapter;
        }

    }

    @Override
    public void afterViewBind(View view, Bundle savedInstanceState) {
        // An empty or null title leaves topView and titleView at their layout visibility; the
        // content text is handled the same way below.
        if (!TextUtils.isEmpty(ListBottomArgs.getTitle(args))) {
            topView.setVisibility(View.VISIBLE);
            titleView.setText(TextFormatter.format(ListBottomArgs.getTitle(args)));
        }
        if (!TextUtils.isEmpty(ListBottomArgs.getContent(args))) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(TextFormatter.format(ListBottomArgs.getContent(args)));
        }

        // A failure while setting the adapter or listener is only logged, so the dialog still
        // opens, with whatever part of the setup succeeded.
        try {
            listView.setAdapter(ListBottomArgs.getAdapter(args));
            // The row click handler is attached only when a listener exists, so without one, taps
            // on rows do nothing.
            if (ListBottomArgs.getListener(args) != null)
                listView.setOnItemClickListener(this);
        } catch (Exception e) {
            AppLog.logger.errorThrowable(e);
        }
    }

    @Override
    public void bindView(View view) {
        listView = view.findViewById(R.id.popup_list_view);
        topView = view.findViewById(R.id.top);
        titleView = view.findViewById(R.id.title);
        contentView = view.findViewById(R.id.content);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.popup_common_list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.windowAnimations = R.style.PopupBottomAnim;
            windowParams.gravity = Gravity.BOTTOM;
            // Only the width is set here; the height stays at what the style and layout give.
            windowParams.width = DisplayUtils.getScreenWidth(getActivity());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setStyle(STYLE_NORMAL, R.style.lf_dialog_theme);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Example: a plain OnItemSelectListener is called, then the dialog dismisses; a
        // ClosableItemClickListener whose shouldDismiss returns false leaves the dialog open after
        // the call.
        if (ListBottomArgs.getListener(args) != null) {
            // The dialog passes itself as the ViewMarker, so the listener can reach the popup that
            // sent the click.
            ListBottomArgs.getListener(args).onItemSelected(ListBottomDialog.this, adapterView, position);
            if (ListBottomArgs.getListener(args) instanceof ClosableItemClickListener) {
                boolean b = ((ClosableItemClickListener) ListBottomArgs.getListener(args)).shouldDismiss();
                if (b) dismiss();
            } else {
                dismiss();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        // Unlike onActivityCreated, this step writes the attributes back with setAttributes so the
        // new dim amount is applied.
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.dimAmount = 0.2f;
        window.setAttributes(windowParams);
    }

    public static class StringAdapter extends SimpleListAdapter<String> {
    }

    public interface OnItemSelectListener {
        void onItemSelected(ViewMarker popup, AdapterView<?> view, int position);
    }

    /**
     * Listener that decides, after each selection, whether the dialog should close.
     */
    public static abstract class ClosableItemClickListener implements OnItemSelectListener {
        public abstract boolean shouldDismiss();
    }

}
