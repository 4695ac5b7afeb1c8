/*
 * Keeps country data in static state: a country list parsed from a raw JSON resource by
 * loadCountries, which updateCountries can replace in place, and fixed lists for four supported
 * phone countries and for excluded country codes. getCountryName searches the loaded list, so
 * loadCountries must run first. getCurrentCountryCode reads the device locale and filters it
 * against the excluded codes.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.fileutil.FileUtil;
import app.fileutil.GsonUtil;
import app.fileutil.Logger;

import com.tellaza.base.R;

import kotlin.text.StringsKt;

import kotlin.jvm.internal.Intrinsics;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 国家工具类
 */
public final class CountryHelper {
    /**
     * Null until loadCountries runs. After that it is the list Gson produced, and getCountries and
     * loadCountries hand out that same list.
     */
    public static List<Map<String, String>> countries = null;
    public static final CountryHelper instance;
    /**
     * Country codes that getCurrentCountryCode turns into an empty result.
     */
    public static final List<String> sensitiveCountryCodes;
    public static final List<String> supportPhoneCountryIsos;
    public static final List<String> supportPhoneCountryTimeZones;
    public static final List<String> supportPhoneCountryTimeZoneNums;
    public static final List<String> supportPhoneCountryNames;

    /**
     * Exact, case-sensitive match against the ISO list, so "kh" returns false even though
     * getPhoneCode accepts it.
     */
    public static final boolean isSupportPhoneIso(String country) {
        Intrinsics.checkNotNullParameter(country, "country");
        return supportPhoneCountryIsos.contains(country);
    }

    /**
     * Matches while ignoring case and returns "" for any other code. That includes null, because
     * Kotlin's ignore-case equals treats null as unequal to a non-null string.
     */
    public static String getPhoneCode(String country) {
        return StringsKt.equals(country, "KH", true) ? "+855" :
                StringsKt.equals(country, "TH", true) ? "+66" :
                        StringsKt.equals(country, "SA", true) ? "+966" :
                                StringsKt.equals(country, "VN", true) ? "+84" : "";
    }

    public static List<Map<String, String>> getCountries() {
        return countries;
    }

    /**
     * Returns the "name" of the first entry whose "value" equals the code exactly. Returns "" when
     * the code is null or empty or when no entry matches.
     */
    public static String getCountryName(String countryCode) {
        String result = "";
        if (!TextUtils.isEmpty(countryCode)) {
            // Throws if loadCountries has not run yet and countries is still null.
            Intrinsics.checkNotNull(countries);
            int i_Size = countries.size();
            for (int i = 0; i < i_Size; i++) {
                if (Intrinsics.areEqual((Object) countryCode, (Object) countries.get(i).get("value"))) {
                    result = countries.get(i).get("name");
                    break;
                }
            }
        }
        Logger.debug("32752", "getCountryName->" + result);
        return result;
    }

    public static String getCurrentCountryCode(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String str = "";
        // From API 24 the first locale in the configuration's list is used; older versions read
        // the single locale field.
        Locale local = Build.VERSION.SDK_INT >= 24 ? context.getResources().getConfiguration().getLocales().get(0)
                : context.getResources().getConfiguration().locale;
        if (local != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(local.getLanguage()).append(" | ").append(local.getCountry()).append(" | ").append(local.getDisplayCountry());
            Logger.debug("32752 lanaguage", sb.toString());
            // Example: a locale of en_US gives "US", while a country listed in
            // sensitiveCountryCodes gives "". A locale with no country also gives "".
            if (!sensitiveCountryCodes.contains(local.getCountry())) {
                str = local.getCountry();
                Intrinsics.checkNotNullExpressionValue(str, "if(sensitiveCountryListC\u2026cal.country\n            }");
            }
            return str;
        }
        Logger.debug("32752 lanaguage", "local == null");
        return "";
    }

    /**
     * This and the getters below return the fixed lists themselves, not copies.
     */
    public static List<String> getSensitiveCountryCodes() {
        List codes = sensitiveCountryCodes;
        Intrinsics.checkNotNullExpressionValue(codes, "sensitiveCountryListCode");
        return codes;
    }

    public static List<String> getSupportPhoneCountryIsos() {
        List isos = supportPhoneCountryIsos;
        Intrinsics.checkNotNullExpressionValue(isos, "supportPhoneCountryListIso");
        return isos;
    }

    public static List<String> getSupportPhoneCountryNames() {
        List names = supportPhoneCountryNames;
        Intrinsics.checkNotNullExpressionValue(names, "supportPhoneCountryListName");
        return names;
    }

    public static List<String> getSupportPhoneCountryTimeZones() {
        List timeZones = supportPhoneCountryTimeZones;
        Intrinsics.checkNotNullExpressionValue(timeZones, "supportPhoneCountryListTimeZone");
        return timeZones;
    }

    public static List<String> getSupportPhoneCountryTimeZoneNums() {
        List nums = supportPhoneCountryTimeZoneNums;
        Intrinsics.checkNotNullExpressionValue(nums, "supportPhoneCountryListTimeZoneNum");
        return nums;
    }

    /**
     * Each call replaces countries with a fresh parse of the raw resource. If reading or parsing
     * throws, countries stays the empty list assigned first.
     */
    public static List<Map<String, String>> loadCountries(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        countries = new ArrayList();
        InputStream inputStream_Country = context.getResources().openRawResource(R.raw.country);
        Intrinsics.checkNotNullExpressionValue(inputStream_Country, "context.resources.openRawResource(R.raw.country)");
        String str = FileUtil.readStreamToString(inputStream_Country);
        // The token gives Gson the full generic type so it builds a list of string maps; the
        // unchecked cast assumes the JSON has that shape.
        countries = (List<Map<String, String>>) GsonUtil.fromJsonType(str, new CountriesTypeToken().getType());
        return countries;
    }

    /**
     * Copies the new entries into the existing list in place, so lists already obtained through
     * getCountries see the change. Nothing happens when the argument is null or countries has not
     * been loaded.
     */
    public static void updateCountries(List<? extends Map<String, String>> newCountryList) {
        if (null != newCountryList) {
            if (null != countries) {
                countries.clear();
            }

            if (null != countries) {
                countries.addAll(newCountryList);
            }
        }
    }

    static {
        instance = new CountryHelper();
        sensitiveCountryCodes = Arrays.asList("SY", "IR", "KP", "SD", "CU", "VE");
        // These four lists line up by index: entry 0 of each is KH, +855, 855 and Cambodia, and
        // getPhoneCode uses the same pairs. Arrays.asList makes them fixed-size, so add or remove
        // calls on them throw.
        supportPhoneCountryIsos = Arrays.asList("KH", "VN", "SA", "TH");
        supportPhoneCountryTimeZones = Arrays.asList("+855", "+84", "+966", "+66");
        supportPhoneCountryTimeZoneNums = Arrays.asList("855", "84", "966", "66");
        supportPhoneCountryNames = Arrays.asList("Cambodia", "Việt Nam", "مملكة عربية سعودية", "ราชอาณาจักรไทย");
    }
}
