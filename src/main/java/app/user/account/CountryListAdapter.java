/*
 * Adapts a list of country entries for a ListView in which entries whose iso code is "title" are
 * section headers: they are disabled, cannot be clicked and are drawn shorter than normal rows.
 * Each row reuses its inflated view through a holder kept in the view's tag. The row whose name
 * equals selectedName gets one text colour and every other row gets another. A list must be given
 * through setCountries or updateCountries before the ListView asks for a count, because getCount
 * reads the list directly.
 */
package app.user.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.fileutil.DeviceUtils;

import com.tellaza.login.component.R;
import com.common.view.common_view.bean.CountryInfo;

import java.util.List;

public class CountryListAdapter extends BaseAdapter {
    public List<CountryInfo.CountryBean> countries;
    public Context context;
    public int selectedPosition = 0;
    /**
     * Compared with each row's name in getView to choose the highlight colour. While this is null,
     * no row is highlighted, since name.equals(null) is false.
     */
    public String selectedName;

    public CountryListAdapter(Context context) {
        this.context = context;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedName(String name) {
        selectedName = name;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return countries.size();
    }

    @Override
    public Object getItem(int position) {
        return countries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CountryHolder holder;
        // Only a new row is inflated and has its child views looked up. A recycled row already
        // carries its holder in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.me_myprofile_country_item, parent, false);
            holder = new CountryHolder();
            holder.letterLayout = (RelativeLayout) convertView.findViewById(R.id.me_country_letter_layout);
            holder.nameView = (TextView) convertView.findViewById(R.id.country_name_item);
            holder.checkedIcon = (ImageView) convertView.findViewById(R.id.checked_iv);
            convertView.setTag(holder);
        } else {
            holder = (CountryHolder) convertView.getTag();
        }
        String name = this.countries.get(position).getName();
        holder.nameView.setText(name);
        // Rows with the "title" iso code are section headers.
        if(this.countries.get(position).getIsoCode().equals("title")){
            // Enabled state and height are set on every bind because a recycled view may have been
            // a header last time. For example, a header reused for a normal row must get back its
            // 48dp height and enabled text.
            holder.nameView.setEnabled(false);
            holder.letterLayout.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.dp2px(context,30)));
        }else {
            holder.nameView.setEnabled(true);
            holder.letterLayout.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.dp2px(context,48f)));
        }
        // The highlight is matched by display name, so two entries with the same name would both
        // be coloured.
        int textColor = name.equals(this.selectedName) ?
                    context.getResources().getColor(
                            com.common.view.R.color.c10) : context.getResources().getColor(com.common.view.R.color.c40);
        holder.nameView.setTextColor(textColor);
        return convertView;
    }

    public class CountryHolder {
        public RelativeLayout letterLayout;
        public TextView nameView;
        public ImageView checkedIcon;
    }

    /**
     * Unlike updateCountries, this does not call notifyDataSetChanged. It suits setting the list
     * before the adapter is attached; a list already on screen will not redraw.
     */
    public void setCountries(List<CountryInfo.CountryBean> countries) {
        this.countries = countries;
    }

    public void updateCountries(List<CountryInfo.CountryBean> countries) {
        this.countries = countries;
        notifyDataSetChanged();
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows report disabled so the ListView ignores clicks on them, matching the
        // disabled styling in getView.
        if(this.countries.get(position).getIsoCode().equals("title")){
            return false;
        }
        return super.isEnabled(position);
    }
}
