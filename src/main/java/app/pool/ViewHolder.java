/*
 * Caches child-view lookups for adapter rows. get creates a holder attached to a row view through
 * its tag, or recovers the one already attached. findView resolves each id on that row once and
 * reuses the result.
 */
package app.pool;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewHolder {
    public SparseArray<View> views;
    public View itemView;

    /**
     * 每一个convertView都会关联获取一个ViewHolder
     * @param resId 条目的布局
     * @param convertView 缓存的条目
     * @param context 上下文
     * @param parent 父布局
     */
    public static ViewHolder get(int resId, View convertView, Context context, ViewGroup parent){

        ViewHolder holder;

        // A new row is inflated without attaching it to the parent and gets this holder as its
        // tag. A recycled view must carry the tag that get set, or the cast below fails.
        if(convertView == null){
            // 初始化ViewHolder对象
            holder = new ViewHolder();

            //初始化布局
            convertView = LayoutInflater.from(context).inflate(resId, parent, false);

            // 把ViewHolder设置给convertView
            convertView.setTag(holder);

            holder.itemView = convertView;
            // 初始化SparseArray集合
            holder.views = new SparseArray<>();


        }else{
            // 复用成功
            // 通过convertView获取到关联的HolderViews
            holder = (ViewHolder) convertView.getTag();
        }
        return holder;
    }

    // 提供一个方法,根据id获取对应的view控件
    public View findView(int resId) {

        View view = views.get(resId);
        // A null findViewById result is stored too, but because views.get returns null again, that
        // id is searched on every call.
        if(view == null){
            // 解析
            view = itemView.findViewById(resId);

            views.put(resId, view);
        }

        return view;
    }

    public View getItemView() {
        return itemView;
    }
}
