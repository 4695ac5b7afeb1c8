/*
 * Holds a nullable list of countries or regions, each with an ISO code, a name and a time zone.
 */
package com.common.view.common_view.bean

import com.lc.btl.lf.bean.DataInfo

class CountryInfo : DataInfo() {
    var countriesOrRegions: List<CountryBean>? = null

    class CountryBean : DataInfo() {
        var isoCode: String? = null
        var name: String? = null
        var timeZone: String? = null
    }

}
