/*
 * Single-choice bottom dialog whose rows come from a list of string maps, each row showing the
 * value of its map's first entry. The preselected row is found by map equality with selectedMap
 * and drawn in a highlight color with its image shown. A tap marks the row, redraws the list,
 * reports the index to the listener and dismisses. With more than six items the list height is
 * capped. The window sits at the bottom at screen width, with a slide animation.
 */
package com.lc.base.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.utils.DisplayUtils;

import app.ui.common.util.res.ResourceUtil;

import com.lc.base.BaseDialogFragment;
import com.lc.base.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SelectorDialog extends BaseDialogFragment implements AdapterView.OnItemClickListener {

    public ListView listView;
    public View topView;
    public TextView titleView;
    public SelectorArgs args;
    public SelectorAdapter adapter;

    /**
     * Returns the first entry in the map's iteration order, or null for an empty map; the loop
     * body returns on its first pass. For a HashMap that order is not insertion order, so maps
     * with one entry give a predictable row text.
     */
    public static Map.Entry<String, String> firstEntry(Map<String, String> hashMap) {
        Set<Map.Entry<String, String>> entries = hashMap.entrySet();
        for (Iterator<Map.Entry<String, String>> iterator = entries.iterator(); iterator.hasNext(); ) {
            Map.Entry<String, String> next = iterator.next();
            return next;
        }
        return null;
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.popup_common_list;
    }

    // Arguments of the dialog, read through the static accessors.
    public static class SelectorArgs {
        public List<HashMap<String, String>> items;
        public HashMap<String, String> selectedMap;
        public int gravity;
        public String title;
        public OnSelectListener listener;

        public static List<HashMap<String, String>> getItems(SelectorArgs args) {
            return args.items;
        }

        public static HashMap<String, String> getSelectedMap(SelectorArgs args) {
            return args.selectedMap;
        }

        public static int getGravity(SelectorArgs args) {
            return args.gravity;
        }

        public static String getTitle(SelectorArgs args) {
            return args.title;
        }

        public static OnSelectListener getListener(SelectorArgs args) {
            return args.listener;
        }
    }

    @Override
    public void afterViewBind(View view, Bundle savedInstanceState) {
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT; the -1 width below is MATCH_PARENT.
        int height = -2;
        // Exactly six items still wrap their content. With seven or more, the height is 5.5 times
        // what dpToPx returns for 50; for example, a result of 100 gives 550.
        if (SelectorArgs.getItems(args).size() > 6)
            height = (int) (ResourceUtil.dpToPx(getContext(), 50) * 5.5);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, height);
        listView.setLayoutParams(params);
        // The adapter's third argument is the preselected index, -1 when nothing matches, and its
        // fourth is the text gravity.
        adapter = new SelectorAdapter(getActivity(), SelectorArgs.getItems(args), findSelectedIndex(SelectorArgs.getSelectedMap(args)), SelectorArgs.getGravity(args));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // An empty or null title hides the whole header.
        if (TextUtils.isEmpty(SelectorArgs.getTitle(args))) {
            topView.setVisibility(View.GONE);
        } else {
            topView.setVisibility(View.VISIBLE);
            titleView.setText(SelectorArgs.getTitle(args));
        }
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });
    }

    @Override
    public void bindView(View view) {
        listView = view.findViewById(R.id.popup_list_view);
        topView = view.findViewById(R.id.top);
        titleView = view.findViewById(R.id.title);
    }

    /**
     * Returns the index of the first item equal to value (same keys and values), or -1 for a null
     * value or when nothing matches.
     */
    public final int findSelectedIndex(HashMap<String, String> value) {
        if (value == null) return -1;
        int x = -1;
        for (int i = 0; i < SelectorArgs.getItems(args).size(); i++) {
            HashMap<String, String> item = SelectorArgs.getItems(args).get(i);
            // HashMap.equals compares contents, so a separate map holding the same pairs still
            // matches; with duplicate items the first match wins.
            if (value.equals(item)) {
                x = i;
                break;
            }
        }
        return x;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = null;
        if (window != null) {
            params = window.getAttributes();
        }
        // Nothing is changed when the dialog has no window.
        if (params != null) {
            params.windowAnimations = R.style.PopupBottomAnim;
            params.gravity = Gravity.BOTTOM;
            params.width = DisplayUtils.getScreenWidth(getActivity());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setStyle(STYLE_NORMAL, R.style.lf_dialog_theme);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The new position is stored before the list is invalidated, so the rebuilt rows show the
        // new highlight.
        adapter.setSelectedPosition(i);
        adapter.notifyDataSetInvalidated();
        // The listener is called without a null check, so args.listener must be set.
        SelectorArgs.getListener(args).onSelected(i);
        dismiss();
    }

    public interface OnSelectListener {
        void onSelected(int pos);
    }

    /**
     * Adapter that turns each item map into one text row and marks the row at selectedPosition.
     */
    public static class SelectorAdapter extends BaseAdapter {

        public List<HashMap<String, String>> items;
        public Context context;
        public int selectedPosition = -1;
        public int gravity;

        /**
         * current becomes selectedPosition and selected becomes the text gravity.
         */
        public SelectorAdapter(Context context, List<HashMap<String, String>> items, int current, int selected) {
            this.items = items;
            this.context = context;
            this.selectedPosition = current;
            gravity = selected;
        }

        @Override
        public int getCount() {
            // A null list shows no rows instead of throwing.
            return items == null ? 0 : items.size();
        }

        @Override
        public Map.Entry<String, String> getItem(int position) {
            // Returns null for an empty map, and getView then throws when it reads the value; each
            // item needs at least one entry.
            return SelectorDialog.firstEntry(items.get(position));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated only when no view is offered for reuse; recycled rows get
            // their holder back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.popup_list_common_item, parent, false);
                holder.textView = (TextView) convertView.findViewById(R.id.text);
                holder.imageView = (ImageView) convertView.findViewById(R.id.img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Gravity is set on every bind, so recycled rows keep it even if another adapter's
            // settings were applied to them.
            holder.textView.setGravity(gravity);
            // Both branches set the color and the image visibility, so a recycled row never keeps
            // the highlight from an earlier position.
            if (position == selectedPosition) {
                holder.textView.setTextColor(ResourceUtil.getColor(R.color.color2));
                holder.imageView.setVisibility(View.VISIBLE);
            } else {
                holder.textView.setTextColor(ResourceUtil.getColor(R.color.color5));
                holder.imageView.setVisibility(View.GONE);
            }
            holder.textView.setText(getItem(position).getValue());
            return convertView;
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        public class ViewHolder {
            public TextView textView;
            public ImageView imageView;
        }

    }
}
