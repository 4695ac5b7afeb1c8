/*
 * Handles the result of the country-list request. Each returned country becomes a map with its
 * name under "name" and its ISO code under "value", and the resulting list is passed to the
 * country helper's updateCountries. A failure is only printed and logged, so the helper is left
 * unchanged.
 */
package app.login.init;

import app.util.CountryHelper;
import app.fileutil.Logger;
import common.callback.account.AccountCallback;

import com.common.view.common_view.bean.CountryInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class FetchCountriesCallback implements AccountCallback {

    @Override
    public void onFailure(Exception exc) {
        exc.printStackTrace();
        Logger.log("18047", "getFromServer 子线程 e：" + exc.getMessage());
    }

    @Override
    public void onSuccess(Object obj) {
        CountryInfo countryInfo = (CountryInfo) obj;
        Logger.log("18047", "getFromServer 子线程 获取成功");
        Iterator<CountryInfo.CountryBean> iterator;
        CountryInfo.CountryBean bean;
        List<Map> list = new ArrayList<>();
        List<CountryInfo.CountryBean> countriesOrRegions = countryInfo.getCountriesOrRegions();
        // A missing country list leaves the iterator null, so the loop is skipped and an empty
        // list still goes to the helper.
        if (countriesOrRegions != null) {
            iterator = countriesOrRegions.iterator();
        } else {
            iterator = null;
        }
        while (iterator != null && (iterator.hasNext())) {
            bean = iterator.next();
            Map hashMap = new HashMap();
            String name = bean.getName();
            // Null fields are stored as empty strings, so every map holds both keys with non-null
            // values.
            if (name == null) {
                name = "";
            }
            hashMap.put("name", name);
            String isoCode = bean.getIsoCode();
            if (isoCode == null) {
                isoCode = "";
            }
            hashMap.put("value", isoCode);
            list.add(hashMap);
        }
        CountryHelper countryHelper = CountryHelper.instance;
        countryHelper.updateCountries((List) list);
    }
}
