/*
 * Lists countries with their phone dialing code beside the name. The code is looked up through
 * CountryHelper only for iso codes it supports, and is otherwise left blank. The row whose iso
 * code equals selectedIsoCode has both its name and code coloured with the highlight colour.
 * setCountries redraws at once, and every row stays clickable because there are no header rows.
 */
package app.user.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.util.CountryHelper;

import com.tellaza.login.component.R;
import com.common.view.common_view.bean.CountryInfo;

import java.util.List;

public class CountryPhoneAdapter extends BaseAdapter {
    public List<CountryInfo.CountryBean> countries;
    public Context context;
    public int selectedPosition = 0;
    /**
     * Rows are matched on iso code rather than name. While this is null, no row is highlighted.
     */
    public String selectedIsoCode;

    public CountryPhoneAdapter(Context context) {
        this.context = context;
    }


    public void setSelectedIsoCode(String selectedIsoCode) {
        this.selectedIsoCode = selectedIsoCode;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public void setCountries(List<CountryInfo.CountryBean> countries) {
        this.countries = countries;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.countries.size();
    }

    @Override
    public Object getItem(int position) {
        return this.countries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhoneCountryHolder holder;
        // This uses the same holder pattern: views are looked up only on first inflation and are
        // then reused from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.search_country_list_phone, parent, false);
            holder = new PhoneCountryHolder();
            holder.zoneView = (TextView) convertView.findViewById(R.id.country_time_zone_by_phone);
            holder.nameView = (TextView) convertView.findViewById(R.id.country_name_item_by_phone);
            convertView.setTag(holder);
        } else {
            holder = (PhoneCountryHolder) convertView.getTag();
        }
        String name = this.countries.get(position).getName();
        String isoCode = this.countries.get(position).getIsoCode();
        // Starting from "" means an unsupported iso code shows empty text. It also means a
        // recycled row never keeps the previous row's dialing code.
        String phoneCode = "";
        if (CountryHelper.isSupportPhoneIso(this.countries.get(position).getIsoCode())) {
            phoneCode = CountryHelper.getPhoneCode(isoCode);
        }
        // Both views are forced enabled, since views may be recycled from other adapters' layouts
        // or states.
        holder.nameView.setEnabled(true);
        holder.zoneView.setEnabled(true);
        holder.nameView.setText(name);
        holder.zoneView.setText(phoneCode);
        // The single colour is applied to both the name and the zone text so the whole row
        // highlights together.
        int textColor = isoCode.equals(this.selectedIsoCode) ?
                    context.getResources().getColor(
                            com.common.view.R.color.c10) : context.getResources().getColor(com.common.view.R.color.c40);
        holder.nameView.setTextColor(textColor);
        holder.zoneView.setTextColor(textColor);
        return convertView;
    }

    public class PhoneCountryHolder {
        public TextView nameView;
        public TextView zoneView;
    }

    @Override
    public boolean isEnabled(int position) {
        // This only delegates to the base class, so every row is enabled.
        return super.isEnabled(position);
    }
}
