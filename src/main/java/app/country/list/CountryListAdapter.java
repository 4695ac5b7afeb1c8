/*
 * Binds a list of countries to rows that show the name and, when the ISO code supports phone
 * numbers, its dialing code. The row whose ISO code equals the selected one is colored differently
 * from the rest. setCountries swaps the data and triggers a redraw. The selected ISO code is read
 * at bind time in getView, so a new selection shows once rows are next bound.
 */
package app.country.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.util.CountryHelper;

import com.common.view.R;
import com.common.view.common_view.bean.CountryInfo;

import java.util.List;

public class CountryListAdapter extends BaseAdapter {
    public Context context;
    public String selectedIsoCode;
    public int selectedIndex = 0;
    public List<CountryInfo.CountryBean> countries;

    public CountryListAdapter(Context context) {
        this.context = context;
    }

    public void setSelectedIsoCode(String selectedIsoCode) {
        this.selectedIsoCode = selectedIsoCode;
    }

    public void setSelectedIndex(int i) {
        selectedIndex = i;
    }

    public void setCountries(List<CountryInfo.CountryBean> countries) {
        this.countries = countries;
        notifyDataSetChanged();
    }

    /**
     * Holds the two text views of a row so that recycled rows skip the findViewById lookups.
     */
    public class ViewHolder {
        public TextView nameView;
        public TextView timeZoneView;
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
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
        ViewHolder holder;
        // A new row is inflated and tagged only when no recycled view is offered; otherwise the
        // holder stored in the recycled view's tag is reused.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.common_country_list_phone, parent, false);
            holder = new ViewHolder();
            holder.timeZoneView = convertView.findViewById(R.id.country_time_zone_by_phone);
            holder.nameView = convertView.findViewById(R.id.country_name_item_by_phone);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String name = countries.get(position).getName();


        String areaCode;
        String isoCode = countries.get(position).getIsoCode();
        // Unsupported ISO codes get an empty string, so a recycled row never keeps the previous
        // row's dialing code.
        if (CountryHelper.isSupportPhoneIso(countries.get(position).getIsoCode())) {
            areaCode = CountryHelper.getPhoneCode(isoCode);
        } else {
            areaCode = "";
        }

        // Enabled state, text and color are all set on every bind, because recycled rows carry
        // values from earlier positions.
        holder.nameView.setEnabled(true);
        holder.timeZoneView.setEnabled(true);
        holder.nameView.setText(name);
        holder.timeZoneView.setText(areaCode);

        int fontColor;
        // Example: with selectedIsoCode "US", the US row gets c10 and every other row gets c40; a
        // null selection matches no row.
        if (isoCode.equals(selectedIsoCode)) {
            fontColor = context.getResources().getColor(R.color.c10);
        } else {
            fontColor = context.getResources().getColor(R.color.c40);
        }

        holder.nameView.setTextColor(fontColor);
        holder.timeZoneView.setTextColor(fontColor);
        return convertView;
    }
}
